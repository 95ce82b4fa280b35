/*
 * Saves this process's logcat output to daily files. start launches a LogDumper thread that runs
 * logcat filtered by pid and appends each line to <yyyy-MM-dd>.log under AppConfig.LOGCAT_PATH.
 * The singleton holds the pid and the current thread, so calling start while that thread is alive
 * does nothing. The thread ends when logcat's output ends or reading fails.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.os.Process;

import com.galtavik.xygolf.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 把本进程的 logcat 输出保存到 AppConfig.LOGCAT_PATH 下当天的 .log 文件
 */
public class LogcatHelper {

	private static LogcatHelper INSTANCE = null;
	private LogDumper mLogDumper = null;
	private int mPId;

	/**
	 * The context argument is not used, and the instance is created on the first call.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper();
		}
		return INSTANCE;
	}

	private LogcatHelper() {
		mPId = Process.myPid();
	}

	/**
	 * 当天日志文件名(不含扩展名)
	 */
	public static String getFileName() {
		return Utils.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	/**
	 * 开始捕获；已在捕获时不重复启动
	 */
	public void start() {
		// Once the previous thread has died, start spawns a fresh one.
		if (mLogDumper != null && mLogDumper.isAlive()) {
			return;
		}
		File dir = new File(AppConfig.LOGCAT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mLogDumper = new LogDumper(String.valueOf(mPId), AppConfig.LOGCAT_PATH);
		mLogDumper.start();
	}

	private static class LogDumper extends Thread {
		private final String mPID;
		private final String dir;

		LogDumper(String pid, String dir) {
			this.mPID = pid;
			this.dir = dir;
		}

		@Override
		public void run() {
			java.lang.Process logcatProc = null;
			BufferedReader reader = null;
			FileOutputStream out = null;
			try {
				// -v time puts a timestamp on each line, and --pid limits output to this app's
				// process.
				logcatProc = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + mPID });
				reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
				String line;
				String name = null;
				while ((line = reader.readLine()) != null) {
					// 跨天时写入新一天的文件
					String now = getFileName();
					// The date is checked for every line, so lines after midnight go into the next
					// day's file without restarting logcat.
					if (!now.equals(name)) {
						if (out != null) {
							out.close();
						}
						// Opened in append mode, so restarting on the same day adds to that day's
						// file.
						out = new FileOutputStream(new File(dir, now + ".log"), true);
						name = now;
					}
					out.write((line + "\n").getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Destroying the logcat process keeps it from running on after the thread ends.
				if (logcatProc != null) {
					logcatProc.destroy();
				}
				try {
					if (reader != null) {
						reader.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
