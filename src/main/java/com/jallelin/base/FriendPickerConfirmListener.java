/*
 * Dialog handler for the friend picker that calls finishSelection only when it was built with
 * doneOnConfirm true; otherwise the click does nothing here.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class FriendPickerConfirmListener implements DialogInterface.OnClickListener 
{
	final FacebookFriendPickerActivity activity;
	final boolean doneOnConfirm;

	FriendPickerConfirmListener(FacebookFriendPickerActivity theActivity, boolean isDoneOnConfirm)
	{
		activity = theActivity;
		doneOnConfirm = isDoneOnConfirm;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		if (doneOnConfirm) 
		{
			activity.finishSelection();
		}				
	}	
}
