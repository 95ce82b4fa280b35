/*
 * Static helpers that read device facts from android.os.Build. One of them joins the OS release,
 * model, build id and package name into a single descriptive line.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.os.Build;

/**
 * 手机信息
 */
public class AboutPhone {

	/** 厂商 */
	public static String getVendor() {
		return Build.MANUFACTURER;
	}

	/** 型号 */
	public static String getDevice() {
		return Build.MODEL;
	}

	/**
	 * 形如 "Android 7.1.1; SM-T585 Build/NMF26X; com.galtavik.xygolf" 的设备描述
	 */
	public static String getUser_Agent(Context context) {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + "; " + context.getPackageName();
	}
}
