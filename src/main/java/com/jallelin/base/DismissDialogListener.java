/*
 * Dialog button handler that closes the login activity's progress dialog, after checking that one
 * exists and is still showing.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	DismissDialogListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
    }        
}
