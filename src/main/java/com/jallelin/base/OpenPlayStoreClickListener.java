/*
 * Dialog handler that opens the Play Store through MainApplication and then re-enables the payout
 * button, so it is usable again when the user comes back.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class OpenPlayStoreClickListener implements DialogInterface.OnClickListener 
{
	final EarnedActivity activity;

	OpenPlayStoreClickListener(EarnedActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		MainApplication.openPlayStore(activity);		
		activity.payoutButton.setEnabled(true);
	}
}
