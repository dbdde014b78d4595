// Stands in for the crash reporting service (Crashlytics): breadcrumbs, non-fatal reports and keys go to android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
	static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "started for " + context.getPackageName());
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void logException(Throwable t) {
		Log.e(TAG, "non-fatal", t);
	}

	public static void setString(String key, String value) {
		Log.i(TAG, key + " = " + value);
	}

	public static void setInt(String key, int value) {
		Log.i(TAG, key + " = " + value);
	}

	public static void setUserIdentifier(String id) {
		Log.i(TAG, "user = " + id);
	}
}
