/*
 * Checks the patrol's group list tab with the two groups from Patrol. Each row shows group number,
 * state, current hole and caddie, in the order 001 then 002. Clicking the second row opens
 * GroupListDetailsActivity, and the test checks its title, group number, hole, customer card,
 * caddie and cart by their text.
 */
package com.galtavik.xygolf.cruise;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TableLayout;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.im.GroupListDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupListTest {

	@Test
	public void patrolListsTheGroupsAndOpensOne() throws Exception {
		Patrol p = new Patrol();
		p.click("球包列表");
		ListView list = p.fragment("tab_8").getView().findViewById(R.id.groupinfo_listView);
		// Waiting for exactly two child rows ensures both groups have loaded before any row is
		// read.
		p.run.until("the rows", () -> list.getChildCount() == 2);
		assertEquals("001", Patrol.text(list.getChildAt(0), R.id.groupInfo_Groupnumber));
		assertEquals("已下场", Patrol.text(list.getChildAt(0), R.id.groupInfo_State));
		assertEquals("1", Patrol.text(list.getChildAt(0), R.id.groupInfo_TheHole));
		assertEquals("101", Patrol.text(list.getChildAt(0), R.id.groupList_name));
		assertEquals("5", Patrol.text(list.getChildAt(1), R.id.groupInfo_TheHole));
		assertEquals("102", Patrol.text(list.getChildAt(1), R.id.groupList_name));
		AppRun.screenshot(p.main, "group_list");

		// Passes the row view with position 1 and id 1, which is group 002.
		list.performItemClick(list.getChildAt(1), 1, 1);
		p.run.until("the details", p.run.opened(GroupListDetailsActivity.class));
		Activity details = p.run.last(GroupListDetailsActivity.class);
		assertEquals("客户组详情", Patrol.text(details.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("002", Patrol.text(details.getWindow().getDecorView(), R.id.group_num));
		assertEquals("5", Patrol.text(details.getWindow().getDecorView(), R.id.cur_hole));
		// Patrol.find returns null when no text view under the given view has this exact text.
		assertNotNull(Patrol.find(details.findViewById(R.id.curtomer_group), "8002"));
		assertNotNull(Patrol.find(details.findViewById(R.id.caddie_group), "102"));
		assertNotNull(Patrol.find(details.findViewById(R.id.cart_group), "2"));
		AppRun.screenshot(details, "group_details");
	}
}
