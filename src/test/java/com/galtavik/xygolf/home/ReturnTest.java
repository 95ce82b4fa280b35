/*
 * Creates a group on the server for this pad before launch, so account 101 starts on the waiting
 * screen. The desk then departs the group, and the heartbeat service is run by hand to move the
 * app to MainUi. The return is triggered from the personal centre with a log file in place. The
 * test checks the zipped log reaches the server, the group is marked returned (depsta 2), MainUi
 * finishes and the stored account is emptied.
 */
package com.galtavik.xygolf.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.LogcatHelper;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

	/** Runs the heartbeat service the app started. */
	static void runPingService(AppRun run) {
		// Every data source gets a 1000 ms media info, so media playback started by the service
		// can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The loop drains all services the app asked to start and keeps the last PingService
		// intent, so the service gets the app's own extras.
		Intent i, ping = null;
		while ((i = shadowOf(run.app).getNextStartedService()) != null)
			if (i.getComponent().getClassName().equals(PingService.class.getName())) ping = i;
		// The service is created and given one start command, with flags 0 and start id 1, which
		// runs a heartbeat.
		Robolectric.buildService(PingService.class, ping).create().startCommand(0, 1);
	}

	/**
	 * Waits for a dialog whose prompt text equals question, then presses its OK button; the null
	 * checks skip toasts and dialogs without a prompt.
	 */
	static void confirm(AppRun run, String question) {
		run.until(question, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.prompt_content_tv) != null
					&& question.equals(((TextView) d.findViewById(R.id.prompt_content_tv)).getText().toString());
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
	}

	/** Waiting caddie: the desk departs the group, the heartbeat opens MainUi; 回场 from the personal centre. */
	@Test
	public void departedGroupReturnsToTheClubhouse() throws Exception {
		AppRun run = new AppRun().savedAccount("101");
		// The group is keyed by this pad's machine id and created before launch, so the start
		// finds it and opens the waiting screen.
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=" + Machine.getUniqueId(run.app) + "&cus=8001&hole=18&cad=101&car=1&loctype=0");
		run.launch();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		AppRun.request("/admin/depart");
		// The app learns of the departure only through a heartbeat, so the service is run here;
		// without it MainUi never opens.
		runPingService(run);
		run.until("the main screen", run.opened(MainUi.class));

		MainUi main = run.last(MainUi.class);
		main.findViewById(R.id.main_tabs).findViewWithTag(AppConstant.MenuOperationCode.PERSONAL_CENTER).performClick();
		run.until("the personal centre", () -> main.findViewById(R.id.group_huichan) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.group_huichan).getVisibility());
		// A log file with today's name is written, because the return uploads it as a zip and the
		// test waits for that upload.
		File log = new File(AppConfig.LOGCAT_PATH, LogcatHelper.getFileName() + ".log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "log line\n".getBytes());
		main.findViewById(R.id.group_huichan).performClick();
		confirm(run, "确定要回场吗？");
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.until("the log uploaded", () -> {
			try {
				return AppRun.request("/admin/state").contains(LogcatHelper.getFileName() + ".zip");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(AppRun.request("/admin/state").contains("\"depsta\":2"));
		assertTrue(main.isFinishing());
		// After the return the stored account name is the empty string, so the next start does not
		// log in automatically.
		assertEquals("", AppConfig.getAccount(run.app).getAccount());
	}
}
