// Stands in for Google Play services' AdvertisingIdClient: throws the not-available exception unless Play services are available.
package com.google.android.gms.ads.a;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
	static b_2 info;

	// the advertising id info
	public static synchronized b_2 a(Context context) throws IOException, com.google.android.gms.common.a_2, com.google.android.gms.common.b_2 {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS) {
			throw new com.google.android.gms.common.a_2(status);
		}
		if (info == null) {
			info = new b_2(UUID.randomUUID().toString(), false);
		}
		return info;
	}
}
