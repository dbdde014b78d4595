/*
 * Dialog button handler that does nothing, so pressing its button only closes the dialog.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	NoOpClickListener(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// NO OP
    }    
}
