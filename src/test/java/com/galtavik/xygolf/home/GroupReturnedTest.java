/*
 * Starts on MainUi with a departed group, returns that group on the server as the desk would, then
 * fires a screen-on broadcast. It expects the status check to bring up the login menu with the
 * returned-group message and to clear the login.
 */
package com.galtavik.xygolf.home;

import android.content.Intent;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GroupReturnedTest {

	/** The desk closes the caddie's group; when the screen turns on, checkGroupStatus.htm tells so and the menu opens. */
	@Test
	public void returnedGroupIsToldWhenTheScreenTurnsOn() throws Exception {
		AppRun run = new AppRun().savedAccount("101").departedGroup("101");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		// The request uses the group code the app itself holds, so it closes exactly the group
		// shown on this pad.
		AppRun.request("/" + AppRun.COURSE + "/gotoBack.htm?grocod=" + run.app.getGroupCode());
		// The screen-on broadcast is what triggers checkGroupStatus.htm; without it the app would
		// not learn of the return.
		run.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		run.until("the login menu", run.opened(LoginMenuUi.class));
		assertEquals("您的小组已回场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv)).getText().toString());
		// A null login record shows the app logged the caddie out, not just changed screens.
		assertNull(run.app.getLoginCleck());
	}
}
