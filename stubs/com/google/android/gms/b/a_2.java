// Stands in for Google Play services' GoogleCloudMessaging: registration fails with SERVICE_NOT_AVAILABLE unless Play services are available.
package com.google.android.gms.b;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
	static String registrationId;
	final Context context;

	a_2(Context context) {
		this.context = context;
	}

	// getInstance
	public static a_2 a(Context context) {
		return new a_2(context);
	}

	// register with a sender id; returns the registration id
	public String a(String senderId) throws IOException {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
		}
		return registrationId;
	}
}
