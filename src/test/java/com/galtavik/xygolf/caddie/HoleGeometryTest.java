package com.galtavik.xygolf.caddie;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.MarkDistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules 测距 rests on: the hole under the position, what is measured from it (not the element
 * it stands in), the nearest point of each element, yards as metres x 1.0936133.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h960dp")
public class HoleGeometryTest {

	@Test
	public void measuresFromTheHoleUnderThePosition() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		// in the fairway bunker of hole 1 (centre 206.5 m from the tee, 28 m west, 7 m across)
		double[] bunker = CaddieFlow.on(1, 206.5, -28);
		c.fix(bunker).click(R.id.button_distance);
		List<String> seen = new ArrayList<>();
		for (Object o : CaddieFlow.marks(c.map())) {
			MarkDistance m = (MarkDistance) o;
			seen.add(m.feature.getAttributes().get("element") + " " + (int) m.distance);
			if (m.feature.getAttributes().get("element").equals((short) 2)) {
				// the fairway's edge 20 m west of the centre line, straight across from the position
				assertEquals(0, CaddieFlow.distance(m.point, c.mapPoint(CaddieFlow.on(1, 206.5, -20))), 0.05);
			}
		}
		// road 83 m (90.8 yards), fairway 8 m (8.7 yards), green-side bunker; not the bunker itself
		assertEquals("[0 90, 2 8, 4 105]", seen.toString());

		// between the two rows of holes there is no hole: the last hole is kept, nothing is measured
		c.fix(CaddieFlow.ground(0, 0)).click(R.id.button_distance);
		Object info = CaddieFlow.field(c.map(), "info");
		assertEquals("1", ((Hole) CaddieFlow.field(info, "hole")).getHolnum());
		assertTrue(CaddieFlow.marks(c.map()).isEmpty());
	}
}
