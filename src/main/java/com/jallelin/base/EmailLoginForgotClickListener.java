/*
 * Forgot-password button handler: each tap starts ForgotActivity for a result from the
 * EmailLoginActivity it was built with.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

class EmailLoginForgotClickListener implements View.OnClickListener
{
	final EmailLoginActivity activity;

	EmailLoginForgotClickListener(EmailLoginActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(View v) 
	{
		Intent forgotViewer = new Intent (activity, ForgotActivity.class);
    	// Opens ForgotActivity for a result with request code 0.
    	activity.startActivityForResult(forgotViewer,0);
	}
}
