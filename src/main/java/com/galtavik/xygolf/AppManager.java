/*
 * Tracks open activities on a static stack, so any caller can find the top activity or finish
 * activities by instance, by exact class, or all but one. The single instance is created lazily
 * under a class lock. The bulk finishers first copy their targets into a separate list, because
 * finishActivity removes entries from the stack.
 */
package com.galtavik.xygolf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity堆栈管理
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// Duplicates are not checked; an activity added twice stays once after one remove, since
		// remove drops only the first occurrence.
		activityStack.add(activity);
	}

	/**
	 * 当前Activity（堆栈中最后压入的），没有时返回null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		// The most recently added activity, which need not be the one in the foreground.
		return activityStack.lastElement();
	}

	/**
	 * 从堆栈移除并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The entry is removed even when the activity is already finishing; finish is called
			// only when it is not.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		List<Activity> activities = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			// Only the exact class matches, so subclasses of cls are left running.
			if (activity.getClass().equals(cls)) {
				activities.add(activity);
			}
		}
		for (Activity activity : activities) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束除指定Activity外的所有Activity
	 */
	public void finishAllUnless(Activity keep) {
		// Works on a copy of the stack and compares by identity; passing null finishes every
		// activity.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		for (Activity activity : activities) {
			if (activity != keep) {
				finishActivity(activity);
			}
		}
	}
}
