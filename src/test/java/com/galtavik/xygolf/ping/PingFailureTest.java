/*
 * Checks the heartbeat against a server that stops answering: after the third missed beat in a row
 * the screen is lit by a short wake lock, and once the server is back the beats carry the position
 * again. The pad's group is created on the server first, and each beat's request runs inline so
 * looper time moves beat by beat.
 */
package com.galtavik.xygolf.ping;

import android.content.Context;
import android.os.PowerManager;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.ServerSocket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Heartbeats without an answer: the third in a row lights the screen, and the service keeps trying. */
@RunWith(RobolectricTestRunner.class)
public class PingFailureTest {

	/**
	 * Lit means the latest wake lock has the tag "Screen Notifications" and has already been
	 * released, a short hold that wakes the screen.
	 */
	static boolean screenLit() {
		PowerManager.WakeLock l = ShadowPowerManager.getLatestWakeLock();
		return l != null && "Screen Notifications".equals(shadowOf(l).getTag()) && !l.isHeld();
	}

	@Test
	public void threeMissedBeatsLightTheScreenAndTheBeatGoesOn() throws Exception {
		AppRun run = new AppRun().savedAccount("102");
		ServiceRun dev = new ServiceRun(run.app);
		AppRun.request("/demo-course/createGroup.htm?mid=" + Machine.getUniqueId(run.app) + "&cus=8002&hole=18&cad=102&loctype=0");
		run.launch();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		// each heartbeat's request runs at once, so time moves on beat by beat
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dev.start(PingService.class);
		ServiceRun.idle(10);
		// The screen is marked off before the beats start to fail.
		shadowOf((PowerManager) run.app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		String address = ApiClient.Net_TYPE;
		// Port 0 gives a free port; the socket closes at the end of the block, so requests to that
		// address are refused.
		try (ServerSocket gone = new ServerSocket(0)) {
			ApiClient.updateUrls("http://127.0.0.1:" + gone.getLocalPort(), AppRun.COURSE);
		}
		// Two intervals are two missed beats, not yet enough to light the screen; the 200 ms sleep
		// gives any other work time to finish first.
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		Thread.sleep(200);
		assertFalse(screenLit());
		ServiceRun.idle(PingService.INTERVAL_TIME);
		run.until("the screen lit", PingFailureTest::screenLit);

		// The address saved before the loss is put back.
		ApiClient.updateUrls(address, AppRun.COURSE);
		dev.at(113.9461, 22.5519);
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		run.until("the beat back", () -> HeartbeatTest.groupAt(113.9461, 22.5519));
		// No newer wake lock has been taken since, so the one that lit the screen is still the
		// latest.
		assertTrue(screenLit());
	}
}
