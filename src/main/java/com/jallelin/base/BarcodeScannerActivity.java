package com.jallelin.base;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import net.sourceforge.zbar.ImageScanner;

/*
 * Camera barcode scanner; returns "barcode", "imageData" and "orientation" with result code 3
 */
public class BarcodeScannerActivity extends SurveyBaseActivity {
	Camera camera;
	ImageScanner scanner;
	Handler handler;
	boolean previewing = true;
	// Autofocus runs in a loop: each focus reposts the task a second later.
	Runnable autoFocusRunnable = new BarcodeAutoFocusTask(this);
	Camera.AutoFocusCallback autoFocusCallback = new BarcodeAutoFocusCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.barcode_scanner);

		handler = new Handler();
		scanner = new ImageScanner();
		camera = VideoCameraActivity.openCamera();
		if (camera == null) {
			// Held by another app or missing: the screen closes, and the question gets no code.
			finish();
			return;
		}

		CameraPreview preview = new CameraPreview(this, camera, new BarcodePreviewCallback(this), autoFocusCallback);
		((FrameLayout) findViewById(ViewIds.cameraPreview)).addView(preview);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera is released for other apps, so leaving the foreground ends the scan.
		previewing = false;
		camera.setPreviewCallback(null);
		camera.release();
		finish();
	}
}
