/*
 * Taps points computed from the course file on the caddie's map and checks the name the callout
 * shows. The points are a green, water and a bunker on numbered holes, and the clubhouse, which
 * lies on no hole.
 */
package com.galtavik.xygolf.caddie;

import android.view.View;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A tap on an element shows "N号<element>" over the map (the clubhouse: 会所, no number). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class CalloutTest {

	@Test
	public void tappedElementsAreNamed() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		// Each distance along a hole and east of its line is chosen to land inside the element
		// named in the expected text.
		assertEquals("3号果岭", tap(c, CaddieFlow.on(3, 165, 0)));
		AppRun.screenshot(c.main, "callout");
		assertEquals("3号水", tap(c, CaddieFlow.on(3, 82.5, 0)));
		assertEquals("12号沙坑", tap(c, CaddieFlow.on(12, 300, 25)));
		// the clubhouse west of the holes, on no hole
		assertEquals("会所", tap(c, CaddieFlow.ground(-560, 0)));
	}

	private static String tap(CaddieFlow c, double[] at) {
		c.tap(c.mapPoint(at));
		View content = c.mapView().findViewById(R.id.calloutBeginsAt);
		// The callout content must sit two levels under the MapView itself before its text is read
		// as the shown name.
		assertSame(c.mapView(), ((View) content.getParent()).getParent());
		return ((TextView) content).getText().toString();
	}
}
