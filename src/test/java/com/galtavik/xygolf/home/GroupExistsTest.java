package com.galtavik.xygolf.home;

import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.CreateGroupUII;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
