/*
 * Runtime permission helpers built on the support library. checkMorePermissions sorts the state
 * into one of three callbacks: all granted, denied but still askable with a rationale, or denied
 * with no rationale. onRequestMorePermissionsResult reruns the same check, so both paths report
 * through one callback object. toAppSetting opens the app's system settings page for the case
 * where asking again brings no dialog.
 */
package com.galtavik.xygolf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

	/**
	 * 检查单个权限，未授权且 context 是 Activity 时发起申请
	 *
	 * @return 是否已授权
	 */
	public static boolean checkAndRequestPermission(Context context, String permission, int requestCode) {
		// False here means not granted yet, not refused, because the answer arrives later in the
		// Activity's onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// From a non-Activity context nothing is requested, and the caller only gets false.
		if (context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, requestCode);
		}
		return false;
	}

	/**
	 * 检查多个权限：全部已授权回调 onHasPermission；否则按是否应向用户解释(之前拒绝过)回调
	 * onUserHasAlreadyTurnedDown，或 onUserHasAlreadyTurnedDownAndDontAsk(从未申请过或选了不再询问)
	 */
	public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
		List<String> denied = getDeniedPermissions(activity, permissions);
		// An empty permissions array also ends here and reports granted.
		if (denied.isEmpty()) {
			callBack.onHasPermission();
			return;
		}
		String[] deniedArray = denied.toArray(new String[denied.size()]);
		// If any one denied permission calls for a rationale, the whole denied set goes to
		// onUserHasAlreadyTurnedDown.
		if (shouldShowRationale(activity, deniedArray)) {
			callBack.onUserHasAlreadyTurnedDown(deniedArray);
		} else {
			// A first check, before anything was ever requested, also lands here.
			callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
		}
	}

	/**
	 * 申请多个权限
	 */
	public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * 申请结果：全部已授权回调 onHasPermission；有被拒绝的且还可再问回调 onUserHasAlreadyTurnedDown；
	 * 被拒绝且选了不再询问回调 onUserHasAlreadyTurnedDownAndDontAsk
	 */
	public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
		// The system's grant results are not read; the current permission state is checked again
		// instead.
		checkMorePermissions(activity, permissions, callBack);
	}

	/**
	 * 打开本应用的系统设置页
	 */
	public static void toAppSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// NEW_TASK lets this start from a non-Activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static List<String> getDeniedPermissions(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			// The denied list keeps the order of the input array.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	private static boolean shouldShowRationale(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	public interface PermissionCheckCallBack {
		/** 全部权限已授权 */
		void onHasPermission();

		/** 有权限被拒绝过，可以再次申请 */
		void onUserHasAlreadyTurnedDown(String... permission);

		/** 有权限未授权，且未被拒绝过或已选不再询问 */
		void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
	}
}
