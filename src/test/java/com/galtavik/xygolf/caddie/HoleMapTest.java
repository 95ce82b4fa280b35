/*
 * Starts the caddie flow on a device with no map folder, checks that the map archive is fetched
 * and unpacked into four files and that the MapView loads. It then moves GPS fixes onto holes 1
 * and 10 and checks that the hole info, the current-hole panel and the GPS marker follow each fix.
 * Finally, a fresh MainUi opened after the archive is deleted must still load the map without
 * fetching it again.
 */
package com.galtavik.xygolf.caddie;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.ui.home.MainUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hole map tab downloads the map once, opens it, and follows the position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class HoleMapTest {

	@Test
	public void theMapIsFetchedOnceOpensAndFollowsThePosition() throws Exception {
		CaddieFlow c = new CaddieFlow();
		File dir = new File(AppConfig.GIS_MAP_PATH), zip = new File(AppConfig.MAP_PATH, "arcMap.zip");
		// The unpacked map folder must not exist yet, so the start has to download the map.
		assertFalse(dir.exists());
		c.start().mapReady();
		assertTrue(zip.isFile());
		String[] files = dir.list();
		Arrays.sort(files);
		assertEquals("[hole_elements.geodatabase, map.tpk, map_range.txt, range.geodatabase]", Arrays.toString(files));
		assertTrue(c.mapView().isLoaded());

		// Holes 1 and 10 lie in different nines, which the panel shows as 前九洞 or 后九洞.
		for (int hole : new int[]{1, 10}) {
			double[] at = CaddieFlow.on(hole, 150, 0);
			c.fix(at);
			Object info = CaddieFlow.field(c.map(), "info");
			assertEquals(String.valueOf(hole), CaddieFlow.field(info, "holeNumber"));
			Hole h = CaddieFlow.field(info, "hole");
			assertEquals(String.valueOf(hole), h.getHolnum());
			// the current-hole panel follows the fix
			View panel = c.map().getView().findViewById(R.id.current_hole_info_layout);
			// The panel's six text views, joined by spaces, must match the hole bean field by
			// field.
			assertEquals(hole + " " + h.getHolnam() + " " + h.getHolcue() + " " + h.getHollen() + " " + h.getHolgro() + " " + (hole == 1 ? "前九洞" : "后九洞"),
					text(panel, R.id.hole_number) + " " + text(panel, R.id.hole_name) + " " + text(panel, R.id.par_count) + " "
					+ text(panel, R.id.hole_length) + " " + text(panel, R.id.hole_group) + " " + text(panel, R.id.hole_place_name));
			GraphicsLayer layer = CaddieFlow.field(c.map(), "graphicsLayer");
			Point marker = (Point) layer.getGraphic((Integer) CaddieFlow.field(info, "graphicID_gps")).getGeometry();
			// The GPS marker graphic must sit within 0.01 map units of the projected fix.
			assertEquals(0, CaddieFlow.distance(marker, c.mapPoint(at)), 0.01);
		}
		AppRun.screenshot(c.main, "map-hole10");

		// with the map on the device a new map tab opens it at once, without fetching it again
		assertTrue(zip.delete());
		MainUi again = (MainUi) c.run.start(new Intent(c.run.app, MainUi.class));
		shadowOf(Looper.getMainLooper()).idle();
		// c.main is repointed so that mapView() reads the new activity's map fragment.
		c.main = again;
		assertTrue(c.mapView().isLoaded());
		assertFalse(zip.exists());
	}

	/**
	 * Reads the text of the TextView with this id under the given view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
