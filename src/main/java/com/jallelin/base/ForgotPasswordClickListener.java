/*
 * Click handler that opens ForgotActivity from the login activity with a plain start, so no result
 * comes back to it.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener
{

	final LoginActivity activity;
	
	ForgotPasswordClickListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
	@Override
	public void onClick(View arg0) {
	    Intent intent = new Intent(activity, ForgotActivity.class);
	    activity.startActivity(intent);
	}
}
