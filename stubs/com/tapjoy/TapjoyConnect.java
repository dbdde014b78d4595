// Stands in for the pay-per-action SDK (TapjoyConnect): keeps the instance, reports nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	// null before requestTapjoyConnect
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
	}
}
