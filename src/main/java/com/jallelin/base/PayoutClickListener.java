/*
 * Requests a payout for MainApplication.userEmail and hands the reply to PayoutResponseCallback,
 * which reaches the activity through this listener.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jallelin.base.util.ApiClient;

	class PayoutClickListener implements View.OnClickListener 
	{
		final EarnedActivity activity;

		PayoutClickListener(EarnedActivity theActivity)
		{
			activity = theActivity;
		}

		public void onClick(View v) 
		{
			SharedPreferences prefs = activity.getSharedPreferences("login",
					Activity.MODE_PRIVATE);

			// Disabling the button blocks repeat taps during the request;
			// PayoutResponseCallback.onFinish clears payoutInProgress afterwards.
			activity.payoutButton.setEnabled(false);
			activity.payoutInProgress = true;
			ApiClient client = new ApiClient();
			String url = "/api/earnings/payout?email=";
			url += Uri.encode(MainApplication.userEmail);
			client.get(url, new PayoutResponseCallback(this));
		}
	}
