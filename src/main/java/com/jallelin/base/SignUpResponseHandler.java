/*
 * Processes the server's reply to a sign-up submission. A reply with a non-empty session_id saves
 * the password and the returned email in the "login" preferences. It also records the noHeard
 * value and the GPS alert flag, reports the signup to tracking in the surveys build, and moves the
 * app state to 2. Any other reply shows its Error text as a toast, and the sign-up button is
 * re-enabled whenever the request ends.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONException;
import org.json.JSONObject;

class SignUpResponseHandler extends AsyncHttpResponseHandler {
	final SignUpSubmitClickListener parent;

	SignUpResponseHandler(SignUpSubmitClickListener p) {
		parent = p;
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject parsedResponse = new JSONObject(response);

			if (parsedResponse.has("session_id")
					&& parsedResponse.getString("session_id").length() > 0) {

				InputMethodManager imm = (InputMethodManager) parent.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus must return a view here, or this line throws
				// NullPointerException.
				imm.hideSoftInputFromWindow(parent.activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				SharedPreferences settings = parent.activity.getSharedPreferences(
						"login", 0);
				SharedPreferences.Editor editor = settings.edit();
				// The password comes from the form field, trimmed, not from the reply.
				editor.putString("pass", parent.activity.passwordEdit.getText()
						.toString().trim());
				editor.putString("email", parsedResponse.getString("email"));
				MainApplication.noHeardValue = Integer.parseInt(parsedResponse
						.getString("noHeard"));

				LocationManager locMgr = (LocationManager) parent.activity
						.getSystemService(Context.LOCATION_SERVICE);
				// The flag is set only when both GPS and network location are enabled; otherwise
				// any stored flag is removed.
				if (locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {             
					editor.putBoolean("displayedGPSAlert", true);
				}else if (settings.contains("displayedGPSAlert")) {
					editor.remove("displayedGPSAlert");
				}
				
				editor.commit();
				if (MainApplication.isSurveysApp()) {
					com.tapjoy.TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_SIGNUP_EVENT_ID");

					MobileAppTracker tracker = MobileAppTracker.getInstance();
					tracker.setUserEmail(parsedResponse.getString("email"));
					tracker.measureAction("signup");
				}
				MainApplication.stateManager.setState(2);
			} else {
				Toast.makeText(parent.activity.getApplicationContext(),
						parsedResponse.getString("Error"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// A malformed reply, or one missing the email, noHeard or Error field, lands here; it
			// is logged to Crashlytics and the user sees no message.
			e.printStackTrace();
			Crashlytics.log("SignUpActivity JSONException: " + e.getMessage());
			Crashlytics.logException(e);
		}

	}

	@Override
	public void onFinish() {
		// onFinish runs after both success and failure, so the button comes back either way.
		parent.activity.doneButton.setEnabled(true);
	}
}
