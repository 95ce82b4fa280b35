/*
 * Drives the manual distance mode through CaddieFlow. Opening it swaps the menu for the indicator,
 * three map taps build a two-leg path, and the clear button resets the label and removes the path
 * graphic. The path's graphic id is read from the map's private "range" object before the clear,
 * so that its removal can be checked afterwards. Each expected label is metres times 1.0936133,
 * truncated to whole yards.
 */
package com.galtavik.xygolf.caddie;

import android.view.View;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 手动测距 — taps on the map make a path whose whole length shows in 码; 退出测距 clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class ManualDistanceTest {

	@Test
	public void tapsMeasureThePathInYardsUntilCleared() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		View root = c.map().getView();
		TextView label = root.findViewById(R.id.manual_distance_text);
		c.click(R.id.button_manual_distance);
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_manual_distance_indicator).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.layout_menu).getVisibility());

		// All three points are built by CaddieFlow.on on hole 1. b differs from a only in the
		// second argument, and d differs from b only in the third, so the taps form two legs that
		// are not in one straight line.
		Point a = c.mapPoint(CaddieFlow.on(1, 50, 0)), b = c.mapPoint(CaddieFlow.on(1, 150, 0)),
				d = c.mapPoint(CaddieFlow.on(1, 150, 40));
		c.tap(a);
		// One point has no length yet, so the label reads zero.
		assertEquals("0码", label.getText().toString());
		// the first point also gets the distances to the hole's elements
		assertFalse(CaddieFlow.marks(c.map()).isEmpty());
		c.tap(b);
		// The (int) cast truncates rather than rounds. For example, 100 m gives 109.36133, which
		// shows as "109码".
		assertEquals((int) (CaddieFlow.distance(a, b) * 1.0936133) + "码", label.getText().toString());
		// The element marks added for the first point are gone once a second point makes a path.
		assertTrue(CaddieFlow.marks(c.map()).isEmpty());
		c.tap(d);
		// the length of both legs, not the straight line from the first point
		assertEquals((int) ((CaddieFlow.distance(a, b) + CaddieFlow.distance(b, d)) * 1.0936133) + "码",
				label.getText().toString());
		AppRun.screenshot(c.main, "manual-distance");

		// Both "range" and "id_graphic" are private fields read by reflection, so renaming either
		// one breaks this test.
		Object range = CaddieFlow.field(c.map(), "range");
		int path = CaddieFlow.field(range, "id_graphic");
		c.click(R.id.manual_distance_clear);
		assertEquals("0码", label.getText().toString());
		// getGraphic on the path's old id returns null once the clear has removed it from the
		// layer.
		assertNull(((GraphicsLayer) CaddieFlow.field(c.map(), "graphicsLayer")).getGraphic(path));
		assertEquals(View.GONE, root.findViewById(R.id.layout_manual_distance_indicator).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_menu).getVisibility());
	}
}
