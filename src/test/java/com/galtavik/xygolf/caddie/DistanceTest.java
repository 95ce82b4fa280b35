package com.galtavik.xygolf.caddie;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.MarkDistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * 测距 measures in yards from the position to the nearest point of each element of the hole
 * under it (not its tee or green, not what it stands in), draws the lines, and follows the position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class DistanceTest {

	@Test
	public void distancesToTheHolesElementsFollowThePosition() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		// no fix yet: 测距 measures nothing
		c.click(R.id.button_distance);
		assertTrue(CaddieFlow.marks(c.map()).isEmpty());
		double[] fairway = CaddieFlow.on(1, 150, 0);
		c.fix(fairway).click(R.id.button_distance);
		List<String> seen = check(c, fairway);
		// the cart road (55 m east of the centre line) and the fairway and green-side bunkers of hole 1
		assertEquals("[1/0 60, 1/4 61, 1/4 153]", seen.toString());
		AppRun.screenshot(c.main, "distance");

		double[] nearer = CaddieFlow.on(1, 200, 0);
		c.fix(nearer);
		List<String> again = check(c, nearer);
		assertEquals(seen.get(0), again.get(0));
		assertNotEquals(seen, again);
	}

	/** Each mark: at the nearest point of its element, its yards the metres from the position x 1.0936133, a line from the position to it. */
	private static List<String> check(CaddieFlow c, double[] position) {
		Point gps = c.mapPoint(position);
		List<String> seen = new ArrayList<>();
		for (Object o : CaddieFlow.marks(c.map())) {
			MarkDistance m = (MarkDistance) o;
			assertEquals(CaddieFlow.distance(gps, m.point) * 1.0936133, m.distance, 0.001);
			Object element = m.feature.getAttributes().get("element");
			seen.add(m.feature.getAttributes().get("numserial") + "/" + element + " " + (int) m.distance);
		}
		GraphicsLayer layer = CaddieFlow.field(c.map(), "graphicsLayer");
		Polyline lines = (Polyline) layer.getGraphic((Integer) CaddieFlow.field(c.map(), "id_graphic_distance_polyline")).getGeometry();
		assertEquals(seen.size(), lines.getPaths().size());
		for (int i = 0; i < seen.size(); i++) {
			assertEquals(0, CaddieFlow.distance(gps, lines.getPaths().get(i).get(0)), 0.001);
			assertEquals(0, CaddieFlow.distance(((MarkDistance) CaddieFlow.marks(c.map()).get(i)).point, lines.getPaths().get(i).get(1)), 0.001);
		}
		return seen;
	}
}
