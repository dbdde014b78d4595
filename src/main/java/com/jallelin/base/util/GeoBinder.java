package com.jallelin.base.util;

import android.os.Binder;

/**
 * Hands the bound GeoNotification service to MainApplication.
 */
public class GeoBinder extends Binder {

	private final GeoNotification notification;

	public GeoBinder(GeoNotification notification) {
		this.notification = notification;
	}

	public GeoNotification getNotification() {
		return notification;
	}
}
