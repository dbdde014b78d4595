/*
 * Runnable that asks the scanner activity's camera to autofocus again, but only while a preview is
 * running, passing the activity's own autofocus callback.
 */
package com.jallelin.base;

class BarcodeAutoFocusTask
    implements Runnable
{
    final BarcodeScannerActivity activity;

    BarcodeAutoFocusTask(BarcodeScannerActivity scannerActivity)
    {
        activity = scannerActivity;
    }

    public void run()
    {
        if (activity.previewing)
        {
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
