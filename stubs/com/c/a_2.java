// Stands in for the pay-per-action SDK (TapjoyConnect): keeps the instance, reports nothing.
package com.c;

import android.content.Context;

public class a_2 {
	static a_2 instance;

	// connect with app id and secret key
	public static void a(Context context, String appId, String secretKey) {
		instance = new a_2();
	}

	// the instance, null before connecting
	public static a_2 a() {
		return instance;
	}

	// action complete
	public void a(String actionId) {
	}
}
