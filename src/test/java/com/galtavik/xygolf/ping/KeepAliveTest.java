/*
 * Checks each path that keeps or brings back the heartbeat service: a periodic job with a pair of
 * services bound to each other, a repeating alarm, time-tick and screen-on broadcasts,
 * connectivity changes, boot, and GPS switched off and on. Most tests first store a phone-mode
 * caddie with phoneModeCaddie, the logged-in state these paths read before they start PingService.
 * Each test fires an event, advances the main looper with ServiceRun.idle so posted work runs, and
 * asks ServiceRun.started whether PingService was started since the last check.
 */
package com.galtavik.xygolf.ping;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.dlg.SettingPrompt;
import com.galtavik.xygolf.receiver.RepeatingAlarmReciver;
import com.galtavik.xygolf.service.AliveJobService;
import com.galtavik.xygolf.service.AliveService;
import com.galtavik.xygolf.service.DaemonService;
import com.galtavik.xygolf.ui.EnterUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What keeps the heartbeat alive: the bound pair, the job, the alarm, time ticks, screen on, network and boot. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	/**
	 * Set again by each test, directly or through phoneModeCaddie, and needed before
	 * pingStartedAfter is called.
	 */
	private AppRun run;
	private ServiceRun dev;

	/** A caddie pad whose group was made in phone mode, as CreateGroupUII and CreateGroupAsy leave it. */
	private void phoneModeCaddie() throws Exception {
		// Saves account 103 with locate type "0", job "4" and the group and employee codes; the
		// alarm test later empties create_loctype and the next alarm then treats the pad as logged
		// out.
		run = new AppRun();
		dev = new ServiceRun(run.app);
		AccountInfo a = new AccountInfo();
		a.setAccount("103");
		AppConfig.saveAccount(run.app, a);
		AppConfig.setAppParams(run.app, "create_loctype", "0");
		AppConfig.setAppParams(run.app, "login_job", "4");
		AppConfig.setAppParams(run.app, "groupcode", "G0009");
		AppConfig.setAppParams(run.app, "empcode", "E103");
	}

	/**
	 * ServiceRun.started drains and then clears its list, so each call sees only the starts since
	 * the previous call, which lets tests assert this several times in a row.
	 */
	private boolean pingStartedAfter(long ms) {
		ServiceRun.idle(ms);
		return dev.started(PingService.class) != null;
	}

	@Test
	public void startSchedulesTheJobAndBindsThePairThatRevivesItself() throws Exception {
		run = new AppRun();
		dev = new ServiceRun(run.app);
		run.launch();
		List<JobInfo> jobs = ((JobScheduler) run.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(AliveJobService.class.getName(), jobs.get(0).getService().getClassName());
		assertTrue(jobs.get(0).isPeriodic());
		dev.start(AliveService.class);
		// The first bound connection is AliveService's link to DaemonService, kept so its loss can
		// be simulated below.
		ServiceConnection toDaemon = shadowOf(run.app).getBoundServiceConnections().get(0);
		// Starting DaemonService makes it bind back to its peer, so two connections are open.
		Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
		assertEquals(2, shadowOf(run.app).getBoundServiceConnections().size());
		// nobody logged in: a lost peer is started and bound again
		toDaemon.onServiceDisconnected(new ComponentName(run.app, DaemonService.class));
		assertNotNull(dev.started(DaemonService.class));
	}

	@Test
	public void aliveServiceAndTheJobStartTheHeartbeat() throws Exception {
		phoneModeCaddie();
		Robolectric.buildService(AliveService.class).create().startCommand(0, 1);
		// PingService is started off the main looper here, so the test polls the real clock for up
		// to 5000 ms, sleeping 20 ms between checks, instead of idling the looper.
		long end = System.currentTimeMillis() + 5000;
		while (dev.started(PingService.class) == null) {
			assertTrue("AliveService's timer starts PingService", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();
		// The job returns true for work still going on, starts PingService within 10 ms of looper
		// time and then reports itself finished.
		assertTrue(job.onStartJob(null));
		assertTrue(pingStartedAfter(10));
		assertTrue(shadowOf(job).getIsJobFinished());
	}

	@Test
	public void theAlarmTimeTicksAndScreenOnRestartTheHeartbeat() throws Exception {
		phoneModeCaddie();
		// The start is recorded first and the service then created, and its start schedules the
		// repeating alarm checked below.
		run.app.startService(new Intent(run.app, PingService.class));
		dev.start(PingService.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 5 * 60 * 1000 = 300000 ms, an alarm every five minutes.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(RepeatingAlarmReciver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Firing delivers the alarm's intent to RepeatingAlarmReciver, which must start
		// PingService within 8000 ms of looper time.
		alarms.fireAlarm(alarm);
		assertTrue(pingStartedAfter(8000));
		run.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertTrue(pingStartedAfter(8000));
		run.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(pingStartedAfter(8000));

		// after a logout the next alarm cancels itself
		AppConfig.setAppParams(run.app, "create_loctype", "");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The 10 ms idle lets the receiver run and cancel the alarm, after which none is
		// scheduled.
		ServiceRun.idle(10);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void networkLossStopsTheHeartbeatItsReturnRestartsItAndBootStartsTheApp() throws Exception {
		phoneModeCaddie();
		ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the loss.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network counts as offline, and the broadcast must stop PingService.
		shadowOf(cm).setActiveNetworkInfo(null);
		run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ServiceRun.idle(10);
		assertEquals(PingService.class.getName(), shadowOf(run.app).getNextStoppedService().getComponent().getClassName());
		shadowOf(cm).setActiveNetworkInfo(net);
		run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(pingStartedAfter(8000));

		run.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ServiceRun.idle(10);
		Intent boot;
		// Started intents without a component are skipped until the first one that names an
		// activity, which must be EnterUi.
		do boot = shadowOf(run.app).getNextStartedActivity(); while (boot != null && boot.getComponent() == null);
		assertEquals(EnterUi.class.getName(), boot.getComponent().getClassName());
	}

	@Test
	public void gpsOffBringsTheSettingPromptAndGpsOnTakesItAway() throws Exception {
		phoneModeCaddie();
		// With mobile data on, the prompt shows only the GPS row and hides the data row.
		run.mobileData();
		dev.gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ServiceRun.idle(10);
		// The prompt is read from SettingPrompt's static settingDlg so the same dialog can be
		// checked after GPS comes back.
		Dialog prompt = ReflectionHelpers.getStaticField(SettingPrompt.class, "settingDlg");
		assertTrue(prompt.isShowing());
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.gps_view).getVisibility());
		assertEquals(View.GONE, prompt.findViewById(R.id.data_net_view).getVisibility());
		dev.gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceRun.idle(10);
		assertFalse(prompt.isShowing());
	}
}
