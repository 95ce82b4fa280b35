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
		AppRun run = submitWithTakenCaddie("101", "mid=padD&cus=8005&hole=18&cad=101&car=5&loctype=0", "101", "1");
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		assertEquals("001", ((TextView) run.last(WaitingPlayUi.class).findViewById(R.id.group_id)).getText().toString());
		assertEquals("101", run.app.getGolfGroup().getCads().get(0).getCadnum());
	}

	/** Another pad took a caddie the user adds (-3) and the user has no group to fetch: the message closes. */
	@Test
	public void messageClosesWhenNoGroupIsFound() throws Exception {
		AppRun run = submitWithTakenCaddie("102", "mid=padE&cus=8006&hole=18&cad=103&car=6&loctype=0", "103", "2");
		run.until("the message", () -> ShadowDialog.getLatestDialog() instanceof InformDlg && ShadowDialog.getLatestDialog().isShowing());
		run.until("the message to close", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The account opens 手动建组, another pad takes the caddie (the createGroup.htm query), then the account submits that caddie and the cart. */
	static AppRun submitWithTakenCaddie(String account, String query, String caddie, String cart) throws Exception {
		AppRun run = new AppRun().savedAccount(account);
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.last(LoginMenuUi.class).findViewById(R.id.hand_create_group).performClick();
		run.follow();
		CreateGroupUII c = run.last(CreateGroupUII.class);
		run.until("the lists", () -> CreateGroupTest.field(c, "customerCards") != null);
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?" + query);

		CreateGroupTest.add(c, R.id.caddie_number, R.id.add_caddie, caddie);
		CreateGroupTest.add(c, R.id.car_number, R.id.add_car, cart);
		c.findViewById(R.id.phone).performClick();
		c.findViewById(R.id.one).performClick();
		c.findViewById(R.id.Set_up).performClick();
		return run;
	}
}
