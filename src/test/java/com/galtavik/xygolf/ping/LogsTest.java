/*
 * Checks the log folder: starting the app deletes logs last modified more than 7 days ago, and an
 * uncaught exception on any thread is written to a "crash-" file there, naming the thread and the
 * exception.
 */
package com.galtavik.xygolf.ping;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log folder: logs older than 7 days go at start, a crash is written there. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/**
	 * The file's time is set back by daysOld days; 24L keeps the product in long, since 25 days or
	 * more would overflow int milliseconds.
	 */
	private static File log(File dir, String name, int daysOld) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), "log".getBytes(StandardCharsets.UTF_8));
		f.setLastModified(System.currentTimeMillis() - daysOld * 24L * 3600 * 1000);
		return f;
	}

	@Test
	public void oldLogsGoAtStartAndACrashIsRecorded() throws Exception {
		AppRun run = new AppRun();
		File dir = new File(AppConfig.LOGCAT_PATH);
		dir.mkdirs();
		// 8 and 2 days lie either side of the 7-day limit.
		File old = log(dir, "2026-12-01.log", 8), recent = log(dir, "2026-12-15.log", 2);
		run.launch();
		assertFalse(old.exists());
		assertTrue(recent.exists());

		// what Android does after the record (end the process) is left out here
		ReflectionHelpers.setField(CrashHandler.getInstance(), "mDefaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> { });
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("心跳线程崩溃");
		}, "ping-worker");
		crash.start();
		// Joining makes sure the handler has written the file before the folder is listed.
		crash.join();
		File[] crashes = dir.listFiles((d, n) -> n.startsWith("crash-"));
		assertEquals(1, crashes.length);
		String text = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("thread: ping-worker") && text.contains("IllegalStateException: 心跳线程崩溃"));
	}
}
