/*
 * Checks the settings screen opened from the login menu. An empty address is refused first. A
 * second stub server then receives the settings, and the test checks the rebuilt login URL, locate
 * type, ping interval and flags, and that the pad registers with the new server. A reopened screen
 * uploads the current log, whose zipped content is read back, and downloads the map archive until
 * map.tpk is unpacked. An empty ping interval is finally saved without changing the stored
 * interval.
 */
package com.galtavik.xygolf.home;

import android.app.Activity;
import android.widget.EditText;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.ui.more.SettingActivity;
import com.galtavik.xygolf.util.LogcatHelper;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import courseserver.CourseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A plain GET is used because the second server is not the one AppRun.request talks to.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Uses the login menu's title right button; the caller must already have the menu open.
	 */
	SettingActivity open(AppRun run) {
		run.last(LoginMenuUi.class).findViewById(R.id.title_right).performClick();
		run.follow();
		return run.last(SettingActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Settings from the login menu: saved, the URLs rebuilt, the pad registered anew, the log uploaded, the map fetched. */
	@Test
	public void settingsAreSavedLogUploadedAndMapDownloaded() throws Exception {
		AppRun run = new AppRun();
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		SettingActivity s = open(run);
		// No address was typed yet, so saving is refused and the screen stays open.
		s.findViewById(R.id.sure).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		// Port 0 lets the system pick a free port; url() returns the address actually bound.
		CourseServer other = CourseServer.start(0);
		type(s, R.id.edit_url, other.url());
		// edit_port holds the path segment, which the assertion below shows is joined as
		// url/other-course/empLoginApp.htm.
		type(s, R.id.edit_port, "other-course");
		type(s, R.id.ping_time, "15");
		s.findViewById(R.id.gps_rb).performClick();
		s.findViewById(R.id.show_locate_data_cb).performClick();
		s.findViewById(R.id.save_flow).performClick();
		s.findViewById(R.id.sure).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		assertEquals(other.url() + "/other-course/empLoginApp.htm", ApiClient.URL_LOGIN);
		assertEquals(1, AppConfig.getLocateType(run.app));
		assertEquals(15, AppConfig.getPingPongTime(run.app));
		// The interval is typed in seconds and kept in milliseconds by the service: 15 becomes
		// 15000.
		assertEquals(15000, PingService.INTERVAL_TIME);
		assertTrue(AppConfig.getShowLocateData(run.app));
		// save_flow was clicked once above and reads false here, so one click switches it off from
		// its starting state.
		assertFalse(AppConfig.isSaveFlow(run.app));
		String mid = Machine.getUniqueId(run.app);
		// The pad registers with the new server asynchronously after the save, so the state is
		// polled for its padtag.
		run.until("the pad registered with the new server", () -> {
			try {
				return get(other.url() + "/admin/state").contains("\"padtag\":\"" + mid + "\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// Opened again: the stored address is shown; the current log goes up zipped.
		s = open(run);
		assertEquals(other.url(), ((EditText) s.findViewById(R.id.edit_url)).getText().toString());
		File log = new File(AppConfig.LOGCAT_PATH, LogcatHelper.getFileName() + ".log");
		log.getParentFile().mkdirs();
		// The line is written as UTF-8 so its Chinese text can be found again in the unzipped
		// upload.
		Files.write(log.toPath(), "12-17 10:00:00.000 I/xygolf: 日志一行\n".getBytes(StandardCharsets.UTF_8));
		s.findViewById(R.id.uploade_logcat).performClick();
		run.until("the log uploaded", () -> {
			try {
				return get(other.url() + "/admin/state").contains(LogcatHelper.getFileName() + ".zip");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The first upload on the new server is served at index 0, and its first zip entry carries
		// the log text.
		try (ZipInputStream zip = new ZipInputStream(new URL(other.url() + "/admin/logs/0").openStream())) {
			zip.getNextEntry();
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("日志一行"));
		}
		// The upload's reply toasts from the main thread and frees OkHttp's callback thread.
		run.until("the upload's toast", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Polls every thread's stack until no frame is an onResponse in an inner class of
		// AppApplication, so the callback has returned before the test continues.
		run.until("the callback thread freed", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(AppApplication.class.getName() + "$") && f.getMethodName().equals("onResponse"))));

		// 下载地图: the map path service, then the archive unpacked where the map tab reads it.
		s.findViewById(R.id.down_map).performClick();
		// The archive is unpacked asynchronously, so the test waits for map.tpk under the map
		// path.
		run.until("the map unpacked", () -> new File(AppConfig.GIS_MAP_PATH, "map.tpk").isFile());
		// The map path contains the server's host and port joined to the path segment with an
		// underscore, so each server and course gets its own directory.
		assertTrue(AppConfig.GIS_MAP_PATH.contains(other.url().replace("http://", "") + "_other-course"));
		// The ping interval cleared: saved all the same, the interval kept.
		s = open(run);
		// Saving with an empty interval still succeeds, and the previous 15 seconds are kept
		// rather than replaced.
		type(s, R.id.ping_time, "");
		s.findViewById(R.id.sure).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(15, AppConfig.getPingPongTime(run.app));
		// The second server is stopped only here, at the end of the test.
		other.stop();
	}
}
