/*
 * Dialog button handler that opens SignUpAgreeActivity with the update flag set, asking for a
 * result under request code 1 that comes back to the login activity.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.content.Intent;

class ReviewTermsClickListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	ReviewTermsClickListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, SignUpAgreeActivity.class);
        intent.putExtra("update", true);
        activity.startActivityForResult(intent, 1);
    }    
}
