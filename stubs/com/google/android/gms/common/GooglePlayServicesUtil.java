// Stands in for Google Play services' GooglePlayServicesUtil: the device has no Play services unless a test calls setAvailable(true).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	static boolean available;

	// For tests only: a device with (true) or without (false, the default) Play services.
	public static void setAvailable(boolean isAvailable) {
		available = isAvailable;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	// The services' own install prompt is not part of this stand-in.
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
