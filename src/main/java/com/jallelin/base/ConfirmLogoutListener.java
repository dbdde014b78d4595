package com.jallelin.base;

import android.content.DialogInterface;

class ConfirmLogoutListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	ConfirmLogoutListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// On confirm, this only passes the login activity to MainApplication.openPlayStore.
		MainApplication.openPlayStore(activity);
    }
}
