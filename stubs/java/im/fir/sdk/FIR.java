/*
 * Stand-in for the fir.im crash-report SDK (im.fir.sdk.FIR), written from the app's own calls;
 * no vendor source recalled or used. Plain: nothing is sent anywhere, reports go to the log.
 */
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

public class FIR {
	private static final String TAG = "FIR";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void sendCrashManually(Throwable throwable) {
		Log.w(TAG, "crash report", throwable);
	}
}
