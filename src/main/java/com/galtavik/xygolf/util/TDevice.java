/*
 * Device queries: whether a service class is running, found by scanning ActivityManager's running
 * services, and the screen width from the system resources.
 */
package com.galtavik.xygolf.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import java.util.List;

/**
 * 设备相关工具类
 */
public class TDevice {

	/**
	 * 判断服务是否在运行
	 *
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on the list, though newer Android versions only report the
		// caller's own services.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			// The match needs the full class name, as returned by SomeService.class.getName().
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static float getScreenWidth() {
		// The system resources give the display's pixel width, independent of any Activity window.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
