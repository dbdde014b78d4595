/*
 * Handles the accept tap on the terms screen. When the launching intent's extras carry "update"
 * set to true, it posts the agreement for the stored user to the server. Otherwise it sends the
 * user back to sign-up.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.jallelin.base.util.ApiClient;

class AgreeClickListener implements View.OnClickListener {    
	final SignUpAgreeActivity activity;

	AgreeClickListener(SignUpAgreeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = activity.getIntent().getExtras();
		// The update branch reports back through AgreeUpdateResponseHandler, which closes the
		// activity only after the server replies with success.
		if (bundle.containsKey("update") && bundle.getBoolean("update")) {
			RequestParams params = new RequestParams();
			SharedPreferences settings = activity.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			// The email is read from the "login" preferences that SignUpResponseHandler writes
			// after a successful sign-up.
			params.put("user", settings.getString("email", ""));

			ApiClient client = new ApiClient();
			client.post("/api/user/TACAgree", params,
					new AgreeUpdateResponseHandler(this));		
		} else {
			Intent i = new Intent(activity, SignUpActivity.class);
			// REORDER_TO_FRONT brings an existing SignUpActivity forward instead of stacking a new
			// one.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(i);
			activity.finish();
		}
	}
}
