/*
 * Checks the patrol's course map tab using the two groups that Patrol places. Map files of the
 * wrong size are copied again from the assets. Groups and the patrol's own position are drawn by
 * hole, and a group moving onto a taken hole turns that hole red. Tapping a group opens a callout
 * that leads to its chat, and choosing a hole draws its blue outline and zooms to it. The helpers
 * scan the fragment's graphics layer and tell group markers, red hole fills and outlines apart by
 * symbol type and color. Positions are compared on Web Mercator x, within 1 for markers and within
 * 60 for the map center.
 */
package com.galtavik.xygolf.cruise;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.CompositeSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.TextSymbol;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CruiseMapTest {
	// Web Mercator x of the holes' tee-green lines (stubs/server/map/course.txt)
	static final double HOLE1_X = 12684278.49, HOLE5_X = 12684855.98;

	@Test
	public void patrolSeesTheGroupsMoveOnTheCourseMap() throws Exception {
		// an old patrol map on the pad: files of other sizes than the app's assets
		String[] names = {"xunying_hole.geodatabase", "xunying.geodatabase", "xunying.tpk"};
		// One-byte files under the three names give the app a map whose sizes differ from its
		// assets.
		new File(AppConfig.MAP_PATH).mkdirs();
		for (String n : names) Files.write(new File(AppConfig.MAP_PATH, n).toPath(), new byte[]{1});
		Patrol p = new Patrol();
		Fragment map = p.fragment("tab_6");
		// marker matches a group by the text of the second symbol inside its composite symbol.
		p.run.until("both groups on the map", () -> marker(map, "002") != null && marker(map, "001") != null);
		for (String n : names) // copied again from the assets
			assertEquals(p.run.app.getAssets().open("gis/" + n).available(), new File(AppConfig.MAP_PATH, n).length());
		assertEquals(HOLE1_X, ((Point) marker(map, "001").getGeometry()).getX(), 1);
		assertEquals(HOLE5_X, ((Point) marker(map, "002").getGeometry()).getX(), 1);
		assertEquals("GPS已打开", Patrol.text(map.getView(), R.id.tv_gps_status));
		Graphic own = null;
		// Keeps the last graphic drawn with a picture marker, which is the patrol's own mark.
		for (Graphic g : Patrol.graphics(map)) if (g.getSymbol() instanceof PictureMarkerSymbol) own = g;
		assertEquals(HOLE5_X, ((Point) own.getGeometry()).getX(), 1); // the patrol stands on hole 5
		assertEquals(0, redHoles(map)); // one group a hole is what a hole takes

		// 002 walks over to hole 1; the patrol's next heartbeat moves it and hole 1 turns red
		Patrol.heartbeat("padB", 113.9448124, 22.5520);
		// Advancing the clock past one 30 s heartbeat makes the patrol fetch the new positions.
		p.nextPing();
		p.run.until("002 on hole 1", () -> Math.abs(((Point) marker(map, "002").getGeometry()).getX() - HOLE1_X) < 1);
		p.run.until("the crowded hole", () -> redHoles(map) == 1);
		AppRun.screenshot(p.main, "cruise_map");

		// tap group 001: its callout
		MapView mapView = map.getView().findViewById(R.id.map);
		Point at = mapView.toScreenPoint((Point) marker(map, "001").getGeometry());
		((OnSingleTapListener) map).onSingleTap((float) at.getX(), (float) at.getY() - 4);
		// The callout is found through the text of its button, whose parent holds the group's
		// fields.
		View callout = (View) Patrol.find(mapView, "发消息").getParent();
		assertEquals("8001", Patrol.text(callout, R.id.gis_cruise_show_cus));
		assertEquals("1", Patrol.text(callout, R.id.gis_cruise_show_cur_hole));
		assertEquals("101", Patrol.text(callout, R.id.gis_cruise_show_cad));
		assertEquals("1", Patrol.text(callout, R.id.gis_cruise_show_cur));
		p.run.until("the callout drawn", () -> true);
		AppRun.screenshot(p.main, "cruise_callout");
		// its chat
		p.click("发消息");
		// Here top is the last fragment in the manager's list, which should be the chat after the
		// click.
		assertTrue(p.main.getSelectedFragment() != null && top(p) instanceof PatrolChatFragment);
		p.main.onBackPressed();
		p.run.until("back", () -> true);

		// choose hole 5: its outline, zoomed to
		p.click("选洞");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Items are counted from 0, so item 4 is hole 5, and item 0 below is hole 1.
		shadowOf(dialog).clickOnItem(4);
		p.run.until("the outline", () -> outline(map) != null);
		Envelope e = new Envelope();
		outline(map).getGeometry().queryEnvelope(e);
		assertTrue(e.getXMin() < HOLE5_X && HOLE5_X < e.getXMax());
		// The screen center, converted back to map coordinates, must lie within 60 of hole 5 after
		// the zoom.
		assertEquals(HOLE5_X, mapView.toMapPoint(mapView.getWidth() / 2f, mapView.getHeight() / 2f).getX(), 60);

		// then hole 1: its outline replaces hole 5's
		p.click("选洞");
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		p.run.until("zoomed to hole 1", () -> Math.abs(mapView.toMapPoint(mapView.getWidth() / 2f, mapView.getHeight() / 2f).getX() - HOLE1_X) < 60);
		int outlines = 0;
		for (Graphic g : Patrol.graphics(map)) if (g.getSymbol() instanceof SimpleLineSymbol && ((SimpleLineSymbol) g.getSymbol()).getColor() == android.graphics.Color.BLUE) outlines++;
		// Exactly one blue line shows that hole 1's outline replaced hole 5's instead of being
		// drawn beside it.
		assertEquals(1, outlines);
		outline(map).getGeometry().queryEnvelope(e);
		assertTrue(e.getXMin() < HOLE1_X && HOLE1_X < e.getXMax());
	}

	/**
	 * Unlike Pads.top, this takes the last fragment in the list whether or not it is visible.
	 */
	static Fragment top(Patrol p) {
		java.util.List<Fragment> all = p.main.getSupportFragmentManager().getFragments();
		return all.get(all.size() - 1);
	}

	/**
	 * Returns null when no group has this number. Exceptions from reading the layer are rethrown
	 * as AssertionError, so callers need no throws clause.
	 */
	static Graphic marker(Fragment map, String gronum) {
		try {
			for (Graphic g : Patrol.graphics(map))
				if (g.getSymbol() instanceof CompositeSymbol
						&& gronum.equals(((TextSymbol) ((CompositeSymbol) g.getSymbol()).getSymbols().get(1)).getText())) return g;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return null;
	}

	static int redHoles(Fragment map) {
		int n = 0;
		try {
			for (Graphic g : Patrol.graphics(map))
				if (g.getSymbol() instanceof SimpleFillSymbol && ((SimpleFillSymbol) g.getSymbol()).getColor() == 0x66FF0000) n++;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return n;
	}

	/**
	 * Returns the first blue line graphic, which is the chosen hole's outline, or null before any
	 * hole is chosen.
	 */
	static Graphic outline(Fragment map) {
		try {
			for (Graphic g : Patrol.graphics(map))
				if (g.getSymbol() instanceof SimpleLineSymbol && ((SimpleLineSymbol) g.getSymbol()).getColor() == android.graphics.Color.BLUE) return g;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return null;
	}
}
