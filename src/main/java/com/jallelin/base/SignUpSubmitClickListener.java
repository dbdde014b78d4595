/*
 * Checks the sign-up form on a click and, if every check passes, posts the trimmed fields with the
 * device and ad ids to the signup endpoint. Checks run in a fixed order (email, password, first
 * name, last name, password match), and only the first failing one shows a toast.
 */
package com.jallelin.base;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.jallelin.base.util.ApiClient;

class SignUpSubmitClickListener implements View.OnClickListener {
	final SignUpActivity activity;

	SignUpSubmitClickListener(SignUpActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View arg0) {
		String firstname = activity.firstNameEdit.getText().toString().trim();
		String lastname = activity.lastNameEdit.getText().toString().trim();

		String email = activity.emailEdit.getText().toString().trim();
		String password = activity.passwordEdit.getText().toString().trim();

		// do some validation and if all ok make request
		if (email == null || email.length() < 6) {
			Toast.makeText(activity.getApplicationContext(),
					"Your email address must be more than 6 characters", Toast.LENGTH_SHORT)
					.show();
		} else if (password == null || password.length() < 5) {
			Toast.makeText(activity.getApplicationContext(),
					"Your password must be more than 5 characters", Toast.LENGTH_SHORT)
					.show();
		} else if (firstname == null || firstname.length() < 2) {
			Toast.makeText(activity.getApplicationContext(),
					"Your first name must be more than 1 character", Toast.LENGTH_SHORT)
					.show();
		} else if (lastname == null || lastname.length() < 2) {
			Toast.makeText(activity.getApplicationContext(),
					"Your last name must be more than 1 character", Toast.LENGTH_SHORT)
					.show();
		} else if (!activity.passwordEdit.getText().toString()
				.equals(activity.confirmPasswordEdit.getText().toString())) {
			// This compares the untrimmed texts, so a trailing space in only one field fails the
			// match even though the trimmed password is what gets sent.
			Toast.makeText(activity.getApplicationContext(),
					"Password fields do not match", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled before the request so repeated taps do not send it again; nothing in this
			// method turns it back on.
			activity.doneButton.setEnabled(false);

			Toast.makeText(activity.getApplicationContext(),
					"Creating account, please wait.", Toast.LENGTH_SHORT).show();

			RequestParams requestParams = new RequestParams();
			requestParams.put("firstname", firstname);
			requestParams.put("lastname", lastname);
			requestParams.put("email", email);
			requestParams.put("password", password);
			requestParams.put("deviceid", MainApplication.getDeviceId(activity));
			if (MainApplication.hasPlayServices) {
				MainApplication.sendAdId(activity);
			}
			// adId is read as soon as sendAdId returns, with whatever value it holds at that
			// moment.
			requestParams.put("adid", MainApplication.adId);

			ApiClient client = new ApiClient();
			// The response handler receives this listener rather than the activity.
			client.post("/api/user/signup", requestParams, new SignUpResponseHandler(this));
		}
	}
}
