/*
 * Shows a camera's live preview on a SurfaceView and restarts the preview whenever the surface
 * changes. The surface callbacks set the order: surfaceCreated attaches the camera to the surface.
 * Each surfaceChanged then stops the preview, rotates it to match the screen, reattaches the
 * surface and preview callback, starts the preview and requests autofocus. The hosting context
 * must be a SurveyBaseActivity, because its window manager supplies the screen rotation.
 */
package com.jallelin.base;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements
	SurfaceHolder.Callback {

private SurfaceHolder holder;
private Camera camera;
SurveyBaseActivity activity;
boolean autoRotate = true;
private Camera.PreviewCallback previewCallback;
private Camera.AutoFocusCallback autoFocusCallback;
boolean focusOnTouch = false;

public CameraPreview(Context context, Camera camera) {
	super(context);

	this.camera = camera;
	// The cast throws ClassCastException for any other kind of context.
	this.activity = (SurveyBaseActivity) context;
	// Only this constructor installs an error callback; the four-argument one leaves it unset.
	this.camera.setErrorCallback(new CameraErrorCallback(this));
	
	// Install a SurfaceHolder.Callback so we get notified when the
	// underlying surface is created and destroyed.
	this.holder = getHolder();
	this.holder.addCallback(this);
	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
}

public CameraPreview(Context context, Camera camera,
		Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
	super(context);
	this.camera = camera;
	this.activity = (SurveyBaseActivity) context;
	this.autoRotate = true;
	this.previewCallback = previewCallback;
	this.autoFocusCallback = autoFocusCallback;
	this.holder = getHolder();
	this.holder.addCallback(this);
	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
}

@Override
public void surfaceCreated(SurfaceHolder holder) {
	try {
		camera.setPreviewDisplay(holder);
	} catch (IOException ex) {
		ex.printStackTrace();
	}
}

@Override
public void surfaceDestroyed(SurfaceHolder holder) {
}

@Override
public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	// If your preview can change or rotate, take care of those events here.
	// Make sure to stop the preview before resizing or reformatting it.

	if (this.holder.getSurface() == null) {
		// preview surface does not exist
		return;
	}

	// stop preview before making changes
	try {
		// Stopping a preview that isn't running is harmless; any exception is logged so the
		// restart below still runs.
		camera.stopPreview();
	} catch (Exception ex) {
		ex.printStackTrace();
	}

	// start preview with new settings
	try {
		if (autoRotate) {
			int rotation = activity.getWindowManager()
					.getDefaultDisplay().getRotation();
			// Maps each display rotation to a preview angle. For example, ROTATION_0 gives 90 and
			// ROTATION_90 gives 0, so each quarter turn of the screen lowers the angle by 90
			// degrees modulo 360.
			switch (rotation) {
			case Surface.ROTATION_0:
				camera.setDisplayOrientation(90);
				break;
	
			case Surface.ROTATION_90:
				camera.setDisplayOrientation(0);
				break;
	
			case Surface.ROTATION_180:
				camera.setDisplayOrientation(270);
				break;
	
			case Surface.ROTATION_270:
				camera.setDisplayOrientation(180);
				break;
			default:
				camera.setDisplayOrientation(0);
				break;
			}
		}

		camera.setPreviewDisplay(this.holder);
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
		// A failure in any of these calls is caught below and logged, which leaves the preview
		// stopped.
		camera.autoFocus(autoFocusCallback);
	} catch (Exception ex) {
		ex.printStackTrace();
	}

}

@Override
public boolean onTouchEvent(MotionEvent event) {
	if (null == autoFocusCallback && null != camera && focusOnTouch) {
		camera.autoFocus(autoFocusCallback);
	}
	return super.onTouchEvent(event);
}
}
