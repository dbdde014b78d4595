/*
 * Supplies a picture callback that ignores both the captured data and the camera.
 */
package com.jallelin.base;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {

	final VideoCameraActivity activity;

	EmptyPictureCallback(VideoCameraActivity a) {
		activity = a;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}
}
