/*
 * Drives the scan-to-register flow under Robolectric, end to end. The app launches through AppRun
 * and the login menu opens the device entry screen, where a submit with no device code is refused
 * first. The scanner activity's private camera is then reached by reflection and fed a preview
 * frame that frame builds around a QR code. The scanner's result is handed back to the entry
 * screen by hand. A phone number is typed and submitted, and the stub server's /admin/state is
 * checked before and after for the new device-to-phone pairing.
 */
package com.galtavik.xygolf.home;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.ScanDevice;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.ui.more.SanDeviceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceEntryTest {

	/** A camera preview frame (NV21) showing the QR code of text. */
	static byte[] frame(String text, int w, int h) throws Exception {
		// The QR matrix is square with side h, so it fits the frame's shorter side when width is
		// at least height.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
		// NV21 size is w*h luma bytes plus w*h/2 interleaved chroma bytes; for example, 640x480
		// gives 307200 + 153600 = 460800 bytes.
		byte[] f = new byte[w * h * 3 / 2];
		// The value 128 is neutral chroma, so the frame is grey; the loop below overwrites only
		// the luma plane.
		Arrays.fill(f, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				f[y * w + x] = x < h && m.get(x, y) ? 0 : (byte) 255;
		return f;
	}

	/** 扫码建组: the device code read from a camera frame, the phone typed, both sent to addDevice.htm. */
	@Test
	public void scannedDeviceIsRegistered() throws Exception {
		AppRun run = new AppRun();
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.last(LoginMenuUi.class).findViewById(R.id.tdc_create_group).performClick();
		run.follow();
		SanDeviceActivity s = run.last(SanDeviceActivity.class);
		s.findViewById(R.id.submit).performClick();
		assertEquals("设备号为空,请重新扫描", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.san_device).performClick();
		run.follow();
		ScanDevice scan = run.last(ScanDevice.class);
		// The scanner keeps its Camera in a private field, so reflection is the only way to reach
		// it and invoke its preview callback.
		java.lang.reflect.Field f = ScanDevice.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		// The frame is built at the preview size the camera reports, so its byte count matches
		// what the scanner decodes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("06", size.width, size.height));
		assertTrue(scan.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the scanner's
		// result code and intent are delivered to s as if it had started ScanDevice.
		shadowOf(s).receiveResult(new Intent(s, ScanDevice.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("06", ((TextView) s.findViewById(R.id.device_code)).getText().toString());

		((EditText) s.findViewById(R.id.phone_code)).setText("13800000006");
		// This is checked before the submit so the later assertion proves that the submit itself
		// added TCL_06.
		assertFalse(AppRun.request("/admin/state").contains("TCL_06"));
		s.findViewById(R.id.submit).performClick();
		// The addDevice request answers asynchronously, so the test polls until the success toast
		// appears.
		run.until("the server's answer", () -> "设备06录入成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppRun.request("/admin/state").contains("\"TCL_06\":\"13800000006\""));
	}
}
