/*
 * Creates a group on the server for caddie 103's pad with three customer cards, 18 holes and cart
 * 2, then launches to the waiting screen. It checks the screen shows group 001, the hole type,
 * three customers and one caddie. Cancelling through the title's right button and its prompt must
 * reach the login menu, mark the group cancelled on the server and finish the waiting screen.
 */
package com.galtavik.xygolf.home;

import android.app.Dialog;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WaitingCancelTest {

	/** The waiting screen shows the caddie's group; 取消组 cancels it on the server and returns to the menu. */
	@Test
	public void waitingGroupIsShownAndCancelled() throws Exception {
		AppRun run = new AppRun().savedAccount("103");
		// Customer cards are joined with underscores in cus, so 8001_8002_8003 is three customers,
		// which the grid count below relies on.
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=" + Machine.getUniqueId(run.app) + "&cus=8001_8002_8003&hole=18&cad=103&car=2&loctype=0");
		run.launch();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		WaitingPlayUi w = run.last(WaitingPlayUi.class);
		assertEquals("001", ((TextView) w.findViewById(R.id.group_id)).getText().toString());
		assertEquals("十八洞", ((TextView) w.findViewById(R.id.hole_type)).getText().toString());
		// One grid child is expected for each customer and each caddie.
		assertEquals(3, ((GridLayout) w.findViewById(R.id.cus_grid)).getChildCount());
		assertEquals(1, ((GridLayout) w.findViewById(R.id.caddie_grid)).getChildCount());

		w.findViewById(R.id.title_right).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("你确定要取消该客户组吗？", ((TextView) ask.findViewById(R.id.prompt_content_tv)).getText().toString());
		ask.findViewById(R.id.prompt_ok_bt).performClick();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		// The toast names the cancelled group's number, so it also confirms which group was
		// cancelled.
		assertEquals("客户组001已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.request("/admin/state").contains("\"cancelled\":true"));
		assertTrue(w.isFinishing());
	}
}
