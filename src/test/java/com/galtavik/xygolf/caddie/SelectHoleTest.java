/*
 * Checks the map's three navigation buttons with CaddieFlow: select_hole's list dialog, cur_hole
 * and cur_loc. The position is fixed on hole 1 first, and both cur_hole and cur_loc follow it.
 * After each hole change, assertShown takes the last id in the map's private tap_need_clear list
 * and looks it up in its graphicsLayer. It then checks the outline's colour, that its envelope
 * strictly holds a point of that hole, and that the view shows that point but not a point on the
 * other hole.
 */
package com.galtavik.xygolf.caddie;

import android.app.AlertDialog;
import android.graphics.Color;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 选洞 outlines and shows the hole chosen, 本洞 the hole of the position, 定位 the position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class SelectHoleTest {

	@Test
	public void holesAreOutlinedAndShown() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		double[] position = CaddieFlow.on(1, 150, 0);
		c.fix(position);

		c.click(R.id.select_hole);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择球洞", shadowOf(dialog).getTitle().toString());
		// The dialog items are hole numbers starting at "1", so item index 9 clicked below is hole
		// 10.
		assertEquals("1", shadowOf(dialog).getItems()[0].toString());
		assertEquals(18, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(9);
		assertShown(c, Color.BLUE, CaddieFlow.on(10, 150, 0), CaddieFlow.on(1, 150, 0));
		AppRun.screenshot(c.main, "hole-10");

		c.click(R.id.cur_hole);
		// The arguments are swapped from the line above: the fixed hole 1 must now be shown, and
		// hole 10 must be off screen.
		assertShown(c, Color.BLUE, CaddieFlow.on(1, 150, 0), CaddieFlow.on(10, 150, 0));

		c.click(R.id.cur_loc);
		MapView mv = c.mapView();
		// This is the map point under the view's centre pixel.
		Point centre = mv.toMapPoint(mv.getWidth() / 2f, mv.getHeight() / 2f);
		// cur_loc must centre the map on the fix, to within 0.01 map units.
		assertEquals(0, CaddieFlow.distance(centre, c.mapPoint(position)), 0.01);
	}

	/** The last outline drawn is the hole's, in that colour; its middle is on screen, the other hole's is not. */
	private static void assertShown(CaddieFlow c, int color, double[] inHole, double[] elsewhere) {
		List<Integer> outlines = CaddieFlow.field(c.map(), "tap_need_clear");
		// The last entry of tap_need_clear is taken as the outline drawn most recently.
		Graphic outline = ((GraphicsLayer) CaddieFlow.field(c.map(), "graphicsLayer")).getGraphic(outlines.get(outlines.size() - 1));
		assertEquals(color, ((SimpleLineSymbol) outline.getSymbol()).getColor());
		Envelope env = new Envelope();
		outline.getGeometry().queryEnvelope(env);
		Point p = c.mapPoint(inHole);
		// The bounds are strict, so a point on the envelope's edge fails.
		assertTrue(env.getXMin() < p.getX() && p.getX() < env.getXMax() && env.getYMin() < p.getY() && p.getY() < env.getYMax());
		assertTrue(onScreen(c.mapView(), p));
		assertTrue(!onScreen(c.mapView(), c.mapPoint(elsewhere)));
	}

	private static boolean onScreen(MapView mv, Point p) {
		Point s = mv.toScreenPoint(p);
		// The view's edges count as on screen.
		return s.getX() >= 0 && s.getX() <= mv.getWidth() && s.getY() >= 0 && s.getY() <= mv.getHeight();
	}
}
