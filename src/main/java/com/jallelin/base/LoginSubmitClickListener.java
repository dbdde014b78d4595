/*
 * Returns the entered email and password to whatever started EmailLoginActivity. When both are
 * non-empty, they go back as "email" and "password" extras with RESULT_OK and the activity
 * finishes. Otherwise a toast asks for both and the screen stays open.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class LoginSubmitClickListener implements View.OnClickListener
{
	final EmailLoginActivity activity;

	LoginSubmitClickListener(EmailLoginActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(View v) 
	{
		String username = activity.emailField.getText().toString();
		String password = activity.passwordField.getText().toString();
		if(username != null && password != null && username.length() > 0 && password.length() > 0){
			Intent data = new Intent();
			data.putExtra("email", username);
			data.putExtra("password", password);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}else{
			Toast.makeText(activity.getApplicationContext(), "Please enter your username and password!", Toast.LENGTH_LONG).show();
		}
	}
}
