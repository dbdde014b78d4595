// Stands in for Google Play services' GooglePlayServicesUtil: the device has no Play services unless a test calls setAvailable(true).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayServicesUtil {
	static boolean available;

	// For tests only: a device with (true) or without (false, the default) Play services.
	public static void setAvailable(boolean isAvailable) {
		available = isAvailable;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	// A plain prompt in place of the services' own: its one button asks for their store page.
	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("This app needs Google Play services, which are missing from your device.")
				.setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), requestCode);
					}
				}).create();
	}
}
