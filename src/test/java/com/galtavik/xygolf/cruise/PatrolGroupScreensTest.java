/*
 * Drives a patrol through two views of the playing groups: the 球包信息 card list, and one group's
 * screen opened from its map marker. It checks that each view redraws after the server changes
 * group G0001's state and the next heartbeat arrives. The state is set with /admin/grosta and
 * p.nextPing() brings it to the screen. In this test grosta 2 shows as 慢 and grosta 1 as 较慢. The
 * map markers are awaited first because the marker lookup later gives the position to tap.
 */
package com.galtavik.xygolf.cruise;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Point;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;
import com.galtavik.xygolf.ui.im.GroupsInfoFragment;
import com.galtavik.xygolf.ui.more.PatrolGroupInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolGroupScreensTest {

	@Test
	public void groupCardsAndOneGroupFollowTheHeartbeat() throws Exception {
		Patrol p = new Patrol();
		Fragment map = p.fragment("tab_6");
		// Waiting for 002's marker makes sure the map holds its groups before the cards are opened
		// and 001's marker is used.
		p.run.until("the groups on the map", () -> CruiseMapTest.marker(map, "002") != null);

		// 球包信息: every group as a card, refreshed by the heartbeat
		p.click("球包信息");
		Fragment cards = p.fragment(GroupsInfoFragment.class.getName());
		ListView list = cards.getView().findViewById(R.id.groups);
		p.run.until("the cards", () -> list.getChildCount() > 0);
		assertEquals(2, list.getCount());
		assertEquals("001", Patrol.text(list.getChildAt(0), R.id.group_num));
		assertEquals("已下场", Patrol.text(list.getChildAt(0), R.id.depsta));
		assertEquals("正常", Patrol.text(list.getChildAt(0), R.id.state));
		// The second row may not be laid out as a child, so it is built straight from the adapter
		// to read its current hole, 5.
		assertEquals("5", Patrol.text(list.getAdapter().getView(1, null, list), R.id.cur_hole));
		// G0001 is card 001. After its state is set to 2 and a heartbeat comes, the first card
		// reads 慢.
		AppRun.request("/admin/grosta?grocod=G0001&grosta=2");
		p.nextPing();
		p.run.until("001 is slow", () -> "慢".equals(Patrol.text(list.getChildAt(0), R.id.state)));
		AppRun.screenshot(p.main, "groups_info");
		// a card's chat
		list.getChildAt(0).findViewById(R.id.chat_btn).performClick();
		p.run.until("the chat", () -> CruiseMapTest.top(p) instanceof PatrolChatFragment);
		p.main.onBackPressed();
		p.run.until("back to the cards", () -> cards.isVisible());
		cards.getView().findViewById(R.id.title_left).performClick();
		p.run.until("the cards closed", () -> p.fragment(GroupsInfoFragment.class.getName()) == null);

		// a group on the map → that group's screen, redrawn when it changes
		MapView mapView = map.getView().findViewById(R.id.map);
		// The marker's map point is turned into screen pixels so the single tap lands on it. The
		// tap itself is made 4 pixels higher.
		Point at = mapView.toScreenPoint((Point) CruiseMapTest.marker(map, "001").getGeometry());
		((OnSingleTapListener) map).onSingleTap((float) at.getX(), (float) at.getY() - 4);
		((View) Patrol.find(mapView, "发消息").getParent()).performClick();
		// The tap is followed by a click on the view that holds the 发消息 label; the group's screen
		// is then awaited.
		p.run.until("the group's screen", () -> p.fragment(PatrolGroupInfoFragment.class.getName()) != null);
		View one = p.fragment(PatrolGroupInfoFragment.class.getName()).getView();
		assertEquals("001", Patrol.text(one, R.id.group_num));
		// Still 慢 from the earlier change. It turns to 较慢 once grosta is 1 and a heartbeat has
		// come.
		assertEquals("慢", Patrol.text(one, R.id.state));
		assertNotNull(Patrol.find(one.findViewById(R.id.curtomer_group), "8001"));
		AppRun.request("/admin/grosta?grocod=G0001&grosta=1");
		p.nextPing();
		p.run.until("001 is only slower", () -> "较慢".equals(Patrol.text(one, R.id.state)));
		AppRun.screenshot(p.main, "patrol_group_info");
	}
}
