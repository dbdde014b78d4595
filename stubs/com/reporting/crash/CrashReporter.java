// Stands in for the crash reporting service's entry point (Crashlytics.start); reports go to android.util.Log through CrashLog.
package com.reporting.crash;

import android.content.Context;
import android.util.Log;

import com.crash.report.CrashLog;

public class CrashReporter {
	public static void start(Context context) {
		Log.i("CrashLog", "started for " + context.getPackageName());
	}

	public static void log(String msg) {
		CrashLog.log(msg);
	}

	public static void logException(Throwable t) {
		CrashLog.logException(t);
	}
}
