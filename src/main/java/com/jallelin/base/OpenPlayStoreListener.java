/*
 * Dialog button handler that passes the login activity to MainApplication.openPlayStore when
 * pressed.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class OpenPlayStoreListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	OpenPlayStoreListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		MainApplication.openPlayStore(activity);
    }
}
