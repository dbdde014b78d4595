/*
 * Dialog button handler that sets MainApplication.mergeChoice to 1 and then calls the login
 * activity's loginWithFacebook.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class ConfirmRetryListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	ConfirmRetryListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
    public void onClick(DialogInterface dialog, int which) {
        MainApplication.mergeChoice = 1;
        activity.loginWithFacebook();
    }    
}
