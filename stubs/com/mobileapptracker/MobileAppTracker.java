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

	public void setReferralSources(Activity activity) {
	}

	public void setExistingUser(boolean existing) {
	}

	public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
	}

	public void measureSession() {
	}

	public void setFacebookUserId(String facebookId) {
	}

	public void setUserEmail(String email) {
	}

	public void setUserId(String userId) {
	}

	public void measureAction(String event) {
	}
}
