/*
 * Installs itself as the process-wide handler for uncaught exceptions and remembers the handler it
 * replaces. On a crash it appends a report to a timestamped file under AppConfig.LOGCAT_PATH:
 * time, app version, device, thread name and stack trace. It then passes the crash on to the
 * earlier handler, or kills the process when there was none. init must run before a crash for any
 * of this to happen, and the version line uses the context that init stored.
 */
package com.galtavik.xygolf;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用异常崩溃处理：把崩溃信息记录到日志目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Saved before replacing, so the crash still reaches whatever handler was installed
		// before.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Without an earlier handler the process ends itself, with exit code 1 as the
			// fallback.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 保存崩溃信息到 AppConfig.LOGCAT_PATH/crash-时间.log
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			File dir = new File(AppConfig.LOGCAT_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name has one-second resolution and the stream opens in append mode, so two
			// crashes in the same second go into one file.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
			File file = new File(dir, "crash-" + time + ".log");
			pw = new PrintWriter(new FileOutputStream(file, true));
			pw.println("time: " + time);
			pw.println("version: " + AppApplication.getAppVersionName(mContext));
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
