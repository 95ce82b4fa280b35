/*
 * Lazily created singleton that registers one periodic job for AliveJobService, kept across
 * reboots. Callers get the instance with any Context and then call startJobScheduler.
 */
package com.galtavik.xygolf.util;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.galtavik.xygolf.service.AliveJobService;

/**
 * 用 JobScheduler 定期拉起 AliveJobService (API 21 起)
 */
@TargetApi(21)
public class JobSchedulerManager {
	/**
	 * With a fixed id, scheduling again replaces the earlier job instead of adding a second one.
	 */
	private static final int JOB_ID = 1;
	/** 执行周期 15 分钟 (系统允许的最小周期) */
	private static final long PERIOD = 15 * 60 * 1000;

	/**
	 * The Context of the first call builds the instance, and later Contexts are ignored.
	 */
	private static JobSchedulerManager mJobManager;
	private JobScheduler mJobScheduler;
	private Context mContext;

	private JobSchedulerManager(Context ctxt) {
		// Holds the application context, so the singleton does not keep an Activity alive.
		this.mContext = ctxt.getApplicationContext();
		mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	public static JobSchedulerManager getJobSchedulerInstance(Context ctxt) {
		if (mJobManager == null) {
			mJobManager = new JobSchedulerManager(ctxt);
		}
		return mJobManager;
	}

	/**
	 * 安排周期任务，开机后仍然有效
	 */
	public void startJobScheduler() {
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, AliveJobService.class));
		builder.setPeriodic(PERIOD);
		// A persisted job can only be scheduled if the app holds RECEIVE_BOOT_COMPLETED.
		builder.setPersisted(true);
		mJobScheduler.schedule(builder.build());
	}
}
