// Stands in for Google Play services' AdvertisingIdClient.Info.
package com.google.android.gms.ads.a;

public class b_2 {
	final String id;
	final boolean limitAdTracking;

	b_2(String id, boolean limitAdTracking) {
		this.id = id;
		this.limitAdTracking = limitAdTracking;
	}

	// the advertising id
	public String a() {
		return id;
	}

	// limit ad tracking enabled
	public boolean b() {
		return limitAdTracking;
	}
}
