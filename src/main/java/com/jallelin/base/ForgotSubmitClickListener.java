/*
 * Sends the trimmed email from ForgotActivity to the forgot-password endpoint, with
 * ForgotResponseHandler receiving the reply, or shows a toast when the input is too short.
 */
package com.jallelin.base;

import android.view.View;
import android.widget.Toast;

import com.jallelin.base.util.ApiClient;

class ForgotSubmitClickListener implements View.OnClickListener
{
	final ForgotActivity activity;

	ForgotSubmitClickListener(ForgotActivity theActivity)
	{
		activity = theActivity;
	}

	public void onClick(View v) 
	{
		String username = activity.emailField.getText().toString().trim();
		if(username != null && username.length() > 5){
			activity.loginButton.setEnabled(false);
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("email", username);
			ApiClient client = new ApiClient();
			String url = "/api/user/forgot";
			client.post(url, params, new ForgotResponseHandler(this));
		}else{
			Toast.makeText(activity.getApplicationContext(), "Email address length is too short!", Toast.LENGTH_SHORT).show();
		}
		
	}
}
