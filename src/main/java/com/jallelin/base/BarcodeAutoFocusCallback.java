/*
 * Whenever an autofocus pass ends, successful or not, posts the activity's autoFocusRunnable on
 * its handler to run 1000 ms later.
 */
package com.jallelin.base;

import android.hardware.Camera;

class BarcodeAutoFocusCallback implements Camera.AutoFocusCallback {
    final BarcodeScannerActivity activity;

    BarcodeAutoFocusCallback(BarcodeScannerActivity activity) {
        this.activity = activity;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        this.activity.handler.postDelayed(this.activity.autoFocusRunnable, 1000);
    }
}
