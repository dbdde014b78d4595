// Stands in for the MobileAppTracker install attribution SDK: keeps the instance, sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
	static MobileAppTracker instance;

	public static void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
	}

	// null before init, as in the SDK
	public static MobileAppTracker getInstance() {
		return instance;
	}

	// referral sources
	public void a(Activity activity) {
	}

	// existing user
	public void a(boolean existing) {
	}

	// advertising id and limit-ad-tracking flag
	public void a(String adId, boolean limitAdTracking) {
	}

	// measure session
	public void c() {
	}

	// Facebook user id
	public void b(String facebookId) {
	}

	// user e-mail
	public void c(String email) {
	}

	// user id
	public void d(String userId) {
	}

	// measure action
	public void a(String event) {
	}
}
