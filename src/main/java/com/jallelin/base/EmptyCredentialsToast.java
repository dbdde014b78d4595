/*
 * Runnable that shows a long toast asking for username and password, using the login activity's
 * application context; it can be posted to a handler or the UI thread.
 */
package com.jallelin.base;

import android.content.Context;
import android.widget.Toast;

class EmptyCredentialsToast implements Runnable
{
	final LoginActivity activity;
	
	EmptyCredentialsToast(LoginActivity inputActivity) {
		activity = inputActivity;
	}
	public void run() {
        Context context = activity.getApplicationContext();
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, "Please enter your username and password!", duration);
        toast.show();
	}
}
