// Stands in for Google Play services' GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class a_2 extends Exception {
	public a_2(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
