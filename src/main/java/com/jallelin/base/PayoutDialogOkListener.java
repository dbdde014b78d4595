/*
 * OK handler for the failed-payout dialog: it closes the dialog, reloads earnings and re-enables
 * the payout button, reaching the activity through PayoutResponseCallback and PayoutClickListener.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class PayoutDialogOkListener implements DialogInterface.OnClickListener 
{
	final PayoutResponseCallback parent;

	PayoutDialogOkListener(PayoutResponseCallback theParent)
	{
		parent = theParent;
	}

	public void onClick(android.content.DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		parent.parent.activity.refreshEarnings();
		parent.parent.activity.payoutButton.setEnabled(true);
	}
}
