/*
 * Dialog button handler that re-enables EarnedActivity's payout button, whichever button index it
 * receives.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class EnableButtonClickListener implements DialogInterface.OnClickListener 
{
	final EarnedActivity activity;

	EnableButtonClickListener(EarnedActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		activity.payoutButton.setEnabled(true);
	}
}
