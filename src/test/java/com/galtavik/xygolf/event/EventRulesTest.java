/*
 * Checks the EventBean and GolfGroup rules the event screens rely on. It parses a heartbeat's
 * event JSON, keeps its detail across a Parcel round trip, and swaps one cart or caddie by its
 * code. No screen is started; Robolectric provides the Android Parcel.
 */
package com.galtavik.xygolf.event;

import android.os.Parcel;

import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the event screens rest on: the desk's answer as the heartbeat brings it, and the swaps it makes. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

	@Test
	public void theAnswerKeepsItsDetailThroughTheScreensArgumentsAndNestedResultWins() throws Exception {
		EventBean e = EventBean.parse("{\"evecod\":\"EV1\",\"evetyp\":1,\"evesta\":4,\"result\":\"1\",\"subtim\":\"2026-12-17 10:00:00\","
				+ "\"empcod\":\"E101\",\"everes\":{\"oldcar\":{\"carcod\":\"K02\",\"carnum\":\"2\"},\"newcar\":{\"carcod\":\"K05\",\"carnum\":\"5\"}}}");
		// The string result 1 is read as the number 1. That number picks the agreed color, and
		// empcod becomes the proposer.
		assertEquals(1, e.getResult());
		assertEquals(EventBean.COLOR_AGREED, e.getTextColor());
		assertEquals("E101", e.getProposerCode());
		// Handed to EventChatFragment and its detail as a Parcelable: the detail is rebuilt from its text.
		Parcel p = Parcel.obtain();
		e.writeToParcel(p, 0);
		// The read position is rewound to 0 after writing; without this, createFromParcel would
		// start at the end of the written data.
		p.setDataPosition(0);
		EventBean back = EventBean.CREATOR.createFromParcel(p);
		assertEquals("5", back.getEventResult().getNewcar().getCarnum());
		assertEquals("2026-12-17 10:00:00", back.getApplytim());

		// The top-level result 0 loses to the nested everes result 2, so the event counts as
		// refused and takes the refused color.
		EventBean refused = EventBean.parse("{\"evecod\":\"EV2\",\"evetyp\":3,\"result\":0,\"everes\":{\"result\":\"2\"}}");
		assertEquals(2, refused.getResult());
		assertEquals(EventBean.COLOR_DONT_AGREED, refused.getTextColor());
	}

	@Test
	public void swapsReplaceOnlyTheMatchingCartOrCaddie() {
		GolfGroup g = new GolfGroup();
		g.setCars(new ArrayList<>(Arrays.asList(new Cart("K01", "1", "4", false), new Cart("K02", "2", "4", false))));
		g.setCads(new ArrayList<>(Arrays.asList(caddie("101"), caddie("102"))));
		// K02 is cart 2, so it becomes cart 5. K09 matches no cart, so cart 6 is not added.
		g.setBindNewCar("K02", new Cart("K05", "5", "4", false));
		g.setBindNewCar("K09", new Cart("K06", "6", "4", false));
		// C101 is replaced by 103, which ends up after 102 in the list. The call with an empty
		// code leaves the list as it was, so 104 is absent.
		g.changeCaddie("C101", caddie("103"));
		g.changeCaddie("", caddie("104"));
		assertEquals("[1, 5]", nums(g.getCars(), null).toString());
		assertEquals("[102, 103]", nums(null, g.getCads()).toString());
	}

	static Caddie caddie(String num) {
		return new Caddie(num, "C" + num, "球童" + num, "4", "E" + num, 1);
	}

	/**
	 * Collects cart numbers, then caddie numbers, skipping either list when it is null, so one
	 * helper serves both checks.
	 */
	static List<String> nums(List<Cart> cars, List<Caddie> cads) {
		List<String> l = new ArrayList<>();
		if (cars != null) for (Cart c : cars) l.add(c.getCarnum());
		if (cads != null) for (Caddie c : cads) l.add(c.getCadnum());
		return l;
	}
}
