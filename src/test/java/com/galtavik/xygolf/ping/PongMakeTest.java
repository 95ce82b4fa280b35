package com.galtavik.xygolf.ping;

import android.content.Intent;
import android.widget.TextView;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The reply's make code: -1 (and -2) log out to the login menu with the server's text, -3 logs in again silently. */
@RunWith(RobolectricTestRunner.class)
public class PongMakeTest {

	@Test
	public void loggedInElsewhereLogsOutThenMinusThreeLogsInAgain() throws Exception {
		AppRun run = new AppRun().savedAccount("104");
		ServiceRun dev = new ServiceRun(run.app);
		AppRun.request("/demo-course/createGroup.htm?mid=" + Machine.getUniqueId(run.app) + "&cus=8004&hole=9&cad=104&loctype=0");
		run.launch();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		PingService ping = dev.start(PingService.class);
		ServiceRun.idle(10);
		// the same caddie logs in on another pad and forces this one out
		AppRun.request("/demo-course/isOperation.htm?mid=other-pad&username=104&pwd=000000&forceLogin=1");
		ServiceRun.idle(PingService.INTERVAL_TIME);
		run.until("the login menu", run.opened(LoginMenuUi.class));
		assertEquals("您的账号已在其他设备登录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv)).getText().toString());
		assertEquals("", AppConfig.getAppParamsStr(run.app, "login_job"));
		Intent stopped;
		do stopped = shadowOf(run.app).getNextStoppedService(); while (!stopped.getComponent().getClassName().equals(PingService.class.getName()));

		// the server has lost this pad's session and asks it to log in again
		run.activities.clear();
		new SendPingAsy(ping, null, null).doStuffWithResult(HttpResult.parse("{\"Code\":1,\"Msg\":{\"make\":-3}}"));
		run.until("back to the waiting screen", run.opened(WaitingPlayUi.class));
		assertEquals("4", AppConfig.getAppParamsStr(run.app, "login_job"));
		assertNotNull(dev.started(PingService.class));
	}
}
