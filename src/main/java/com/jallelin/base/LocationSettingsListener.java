/*
 * Dialog listener that opens the system location settings screen for a result under request code
 * 235, so the calling activity can react in onActivityResult. The context must be an Activity. On
 * a device without that settings screen, a toast says so.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    LocationSettingsListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            ((Activity) this.context).startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 235);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, "This device does not have location settings", Toast.LENGTH_SHORT).show();
        }
    }
}
