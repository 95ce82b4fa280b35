/*
 * Uses JobScheduler jobs to bring PingService back. Each started job posts its parameters to a
 * Handler created with the service. That Handler starts PingService when create_loctype is "0", an
 * account is stored and the service is not running, then finishes the job without rescheduling. A
 * static reference records that a job has run in this process.
 */
package com.galtavik.xygolf.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.util.TDevice;

import java.util.List;

/**
 * JobScheduler拉活service
 */
@TargetApi(21)
public class AliveJobService extends JobService {
	private static final String TAG = "KeepAliveService";
	private static final int MESSAGE_ID_TASK = 1;

	/**
	 * 本地service引用
	 */
	private static volatile Service mKeepAliveService;

	/**
	 * 任务创建Handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		// Uses startForegroundService from Android O on, where background apps may not start plain
		// services.
		@TargetApi(26)
		@Override
		public boolean handleMessage(Message msg) {

			AccountInfo accountInfo= AppConfig.getAccount(getApplicationContext());

			if(AppConfig.getAppParamsStr(getApplicationContext(),"create_loctype","-1").equals("0")) {
				if (!TextUtils.isEmpty(accountInfo.getAccount()) && !TDevice.isServiceRunning(getApplication(), PingService.class.getName())) {
					Intent pingIntent = new Intent(getApplicationContext(), PingService.class);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						startService(pingIntent);
					} else {
						startForegroundService(pingIntent);
					}
				}
			}
			// Marks the job done, and false asks the scheduler not to retry it.
			jobFinished((JobParameters) msg.obj, false);
			return true;
		}
	});

	/**
	 * JobService是否已被启动过
	 * @return true: 已启动，false: 未启动
	 */
	public static boolean isJobServiceAlive(){
		// True once onStartJob has run in this process.
		return mKeepAliveService != null;
	}


	public static boolean isAPPALive(Context context,String packageName) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos =
				activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			// Compares the full process name exactly with the given package name, so a process
			// whose name carries a suffix after the package does not match.
			if (packageName.equals(appProcessInfo.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		Log.d(TAG, "KeepAliveService----->JobService服务被启动...");
		mKeepAliveService = this;
		Message callbackMessage = Message.obtain(mHandler, MESSAGE_ID_TASK, params);
		mHandler.sendMessage(callbackMessage);

		// True tells the scheduler the work goes on after this method returns, until jobFinished
		// is called from the Handler.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// Drops a message not yet handled, so PingService is not started for a stopped job.
		// Returning false asks for no reschedule.
		mHandler.removeMessages(MESSAGE_ID_TASK);
		Log.d(TAG, "KeepAliveService----->JobService服务被关闭");
		return false;
	}
}
