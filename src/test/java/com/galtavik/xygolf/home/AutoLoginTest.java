/*
 * Starts the app with saved caddie account 102 while that account is logged in on padB's group. It
 * answers the force-login question and checks that the app goes straight to that group's waiting
 * screen, logged in as 102.
 */
package com.galtavik.xygolf.home;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	/** The saved caddie account is in use on another pad (-4): asked, forced, then routed to its waiting group. */
	@Test
	public void savedCaddieLogsInForcedAndWaitsWithItsGroup() throws Exception {
		// Creating a group on padB with caddie 102 puts that account in use elsewhere before this
		// pad starts.
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=padB&cus=8001&hole=18&cad=102&car=1&loctype=0");
		AppRun run = new AppRun().savedAccount("102");
		Activity enter = run.launch();
		run.until("the question", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("该账号已在其他设备登录，是否强制登录？", ((TextView) ask.findViewById(R.id.prompt_content_tv)).getText().toString());
		// No waiting screen opens before the question is answered.
		assertNull(run.last(WaitingPlayUi.class));
		ask.findViewById(R.id.prompt_ok_bt).performClick();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		// The launching activity is finishing by the time the waiting screen is up.
		assertTrue(enter.isFinishing());
		assertEquals("001", ((TextView) run.last(WaitingPlayUi.class).findViewById(R.id.group_id)).getText().toString());
		assertEquals("102", run.app.getLoginCleck().getEmpnum());
	}
}
