/*
 * When the camera service dies, asks the preview's activity to restart the camera; other camera
 * errors are ignored here. That activity must implement CameraRestartCallback, or the cast fails.
 */
package com.jallelin.base;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {
    final CameraPreview owner;

    CameraErrorCallback(CameraPreview preview) {
        owner = preview;
    }

    @Override
    public void onError(int error, Camera camera) {
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            ((CameraRestartCallback) owner.activity).restartCamera();
        }
    }
}
