/*
 * Opens the score table screen, presses its save button and follows the intent that click starts
 * into the QR screen, then reads the shown bitmap back through ZXing and checks the decoded text
 * against the intent's "qr_str" extra. The second test starts the QR screen with no intent extras
 * and expects the failure toast and the screen finishing. Native graphics mode gives the bitmap
 * real pixels for the decoder to read.
 */
package com.galtavik.xygolf.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.integral.QRCodeActivity;
import com.galtavik.xygolf.ui.integral.RaceAchievementActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A score's QR code (QRCodeActivity with "qr_str"), as the table screen's 保存 opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

	@Test
	public void theQrImageEncodesTheText() throws Exception {
		RaceAchievementActivity table = Robolectric.setupActivity(RaceAchievementActivity.class);
		// The click is what builds the QR intent; getNextStartedActivity removes it from the
		// queue, so it is captured once and reused below.
		table.findViewById(R.id.save_achievenment).performClick();
		Intent next = shadowOf(table).getNextStartedActivity();
		// Building with the captured intent carries the "qr_str" extra across, and setup runs
		// create, start and resume, so the image view holds its drawable before it is read.
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, next).setup().get();
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// getPixels fills ARGB ints row by row with a stride equal to the width, the layout
		// RGBLuminanceSource takes.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer thresholds the luminance into black and white; decode throws if no code
		// is found, which fails the test.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals(next.getExtras().getSerializable("qr_str"), new QRCodeReader().decode(image).getText());
		assertEquals("http://www.baidu.com", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void withoutATextTheScreenSaysSoAndCloses() {
		// No intent is given, so the screen has no "qr_str" extra to encode.
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		assertEquals("对不起,生成失败", ShadowToast.getTextOfLatestToast());
		assertTrue(qr.isFinishing());
	}
}
