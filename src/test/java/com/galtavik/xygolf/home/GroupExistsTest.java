package com.galtavik.xygolf.home;

import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.dlg.InformDlg;
import com.galtavik.xygolf.ui.home.CreateGroupUII;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupExistsTest {

	/** The logged-in caddie was put in a group meanwhile (-3): the group is fetched and the waiting screen opens. */
	@Test
	public void existingGroupIsFetchedAndWaitedFor() throws Exception {
		AppRun run = new AppRun().savedAccount("101");
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.last(LoginMenuUi.class).findViewById(R.id.hand_create_group).performClick();
		run.follow();
		CreateGroupUII c = run.last(CreateGroupUII.class);
		run.until("the lists", () -> CreateGroupTest.field(c, "customerCards") != null);
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=padD&cus=8005&hole=18&cad=101&car=5&loctype=0");

		CreateGroupTest.add(c, R.id.caddie_number, R.id.add_caddie, "101");
		CreateGroupTest.add(c, R.id.car_number, R.id.add_car, "1");
		c.findViewById(R.id.phone).performClick();
		c.findViewById(R.id.one).performClick();
		c.findViewById(R.id.Set_up).performClick();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		assertEquals("001", ((TextView) run.last(WaitingPlayUi.class).findViewById(R.id.group_id)).getText().toString());
		assertEquals("101", run.app.getGolfGroup().getCads().get(0).getCadnum());
	}

	/** Another pad took a caddie the user adds (-3) and the user has no group to fetch: the message closes. */
	@Test
	public void messageClosesWhenNoGroupIsFound() throws Exception {
		AppRun run = new AppRun().savedAccount("102");
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.last(LoginMenuUi.class).findViewById(R.id.hand_create_group).performClick();
		run.follow();
		CreateGroupUII c = run.last(CreateGroupUII.class);
		run.until("the lists", () -> CreateGroupTest.field(c, "customerCards") != null);
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=padE&cus=8006&hole=18&cad=103&car=6&loctype=0");

		CreateGroupTest.add(c, R.id.caddie_number, R.id.add_caddie, "103");
		CreateGroupTest.add(c, R.id.car_number, R.id.add_car, "2");
		c.findViewById(R.id.phone).performClick();
		c.findViewById(R.id.one).performClick();
		c.findViewById(R.id.Set_up).performClick();
		run.until("the message", () -> ShadowDialog.getLatestDialog() instanceof InformDlg && ShadowDialog.getLatestDialog().isShowing());
		run.until("the message to close", () -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
