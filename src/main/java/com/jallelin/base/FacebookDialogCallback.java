/*
 * Facebook dialog callback whose error and completion paths both show the same "Rate Us" prompt on
 * EarnedActivity, so the prompt follows whether the dialog succeeded or failed.
 */
package com.jallelin.base;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

class FacebookDialogCallback implements FacebookDialog.Callback 
{
	final EarnedActivity activity;

	FacebookDialogCallback(EarnedActivity theActivity)
	{
		activity = theActivity;
	}

	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
	{
		activity.showPrompt("", "Rate Us");
	}

	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
	{
		activity.showPrompt("", "Rate Us");
	}
}
