/*
 * Scans a barcode or QR code from the camera preview and returns its text. The camera is opened in
 * onResume and released in onPause, and preview starts once both the camera and the surface exist,
 * whichever comes second. Each preview frame is decoded with ZXing; the first frame that yields
 * text goes into the result Intent and the activity finishes.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码/条形码：识别摄像头预览帧，识别出的文字以extra "result"返回
 */
public class ScanDevice extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Set by the surface callbacks; lets openCamera and surfaceCreated each start preview only
	 * when the other half is ready.
	 */
	private boolean hasSurface = false;
	private MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_device_layout);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("扫描");
		findViewById(R.id.title_left).setOnClickListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scan_preview);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			// Camera.open throws RuntimeException when the camera is busy or unavailable; that and
			// a null return both end the activity with a toast.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mCamera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 预览帧为NV21，前width*height字节为亮度
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A null mCamera means the camera was already closed, so late frames are dropped.
		if (data == null || mCamera == null) {
			return;
		}
		// The luminance source needs the exact preview width and height, read from the camera for
		// each frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			closeCamera();
			finish();
		}
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// Uses the whole frame, from 0,0 at full width and height, not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			return mReader.decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			// Runs after every attempt, found or not, so the reused reader carries no state
			// between frames.
			mReader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
