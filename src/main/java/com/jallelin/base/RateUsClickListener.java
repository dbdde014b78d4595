/*
 * Dialog handler that moves on to the "Rate Us" prompt on EarnedActivity, ignoring which button
 * was pressed.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class RateUsClickListener implements DialogInterface.OnClickListener 
{
	final EarnedActivity activity;

	RateUsClickListener(EarnedActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		activity.showPrompt("", "Rate Us");
	}
}
