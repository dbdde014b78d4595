package com.jallelin.base;

import android.content.DialogInterface;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * Shares the link on Facebook with activity.lifecycleHelper. One completion listener is
 * created per instance and reused on every click.
 */
class ShareClickListener implements DialogInterface.OnClickListener 
{
	final EarnedActivity activity;
	final WebDialog.OnCompleteListener listener;

	ShareClickListener(EarnedActivity theActivity)
	{
		activity = theActivity;
		listener = new PublishCompleteListener(this);
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		MainTabActivity.shareLinkOnFacebook(Session.getActiveSession(), activity.lifecycleHelper, activity.getApplicationContext(), activity, listener);
	}
}
