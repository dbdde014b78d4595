package com.jallelin.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Install Services" button of the Google Play Services alert: opens the store page of Play
 * Services from the screen that shows the alert.
 */
class InstallServicesListener implements DialogInterface.OnClickListener {
	final MainApplication application;

	InstallServicesListener(MainApplication application) {
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.google.android.gms"));
		MainApplication.getCurrentActivity().startActivity(marketIntent);
	}
}
