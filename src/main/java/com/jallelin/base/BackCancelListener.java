/*
 * Treats cancelling a dialog, for example with the back key, as pressing back on the terms
 * activity.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class BackCancelListener implements DialogInterface.OnCancelListener {
	final SignUpAgreeActivity activity;

	BackCancelListener(SignUpAgreeActivity a) {
		activity = a;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		activity.onBackPressed();		
	}

}
