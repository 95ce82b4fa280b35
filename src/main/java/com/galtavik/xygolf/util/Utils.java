/*
 * General helpers: random ids, date formatting, a one-line record of the app's traffic and the
 * battery level, a daily file name for such records, QR code bitmaps through ZXing, and short
 * toasts.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Process;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 常用工具
 */
public class Utils {

	/** 二维码边长(像素) */
	private static final int QR_SIZE = 400;

	/**
	 * 唯一码
	 */
	public static String getUUID() {
		// With the hyphens removed the id is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 按 pattern 格式化时间
	 */
	public static String getTimeFormat(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(new Date(time));
	}

	/**
	 * 当天的流量/电量记录文件名
	 */
	public static String getFlowFileName() {
		return "flow_" + getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd") + ".txt";
	}

	/**
	 * 一行流量、电量记录：时间 本应用收发流量 电量
	 */
	public static String getFlow(Context context) {
		int uid = Process.myUid();
		// Totals for this app's uid since boot; a negative value means unsupported and is shown as
		// 0.
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		int level = -1;
		// A null receiver returns the sticky battery broadcast without registering anything, so
		// there is nothing to unregister.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int l = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (l >= 0 && scale > 0) {
				// Scales to a percentage, so level 45 of scale 50 gives 90; level stays -1 when no
				// battery data is found.
				level = l * 100 / scale;
			}
		}
		// Bytes are divided by 1024 and rounded down, so 1,500,000 bytes shows as 1464KB.
		return getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
				+ " 接收:" + (rx < 0 ? 0 : rx / 1024) + "KB"
				+ " 发送:" + (tx < 0 ? 0 : tx / 1024) + "KB"
				+ " 电量:" + level + "%";
	}

	/**
	 * 生成二维码，内容为空时返回null
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint lets Chinese text be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// The size is read back from the matrix because ZXing can return one larger than the
		// requested 400 when the code needs more modules.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black and the rest opaque white, in the row-major
				// layout that setPixels expects with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
