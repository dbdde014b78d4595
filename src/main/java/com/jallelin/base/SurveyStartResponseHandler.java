/*
 * Handles the reply to a survey start request. An error turns into a toast and closes the intro
 * screen, while a JSON array of questions is checked and then opened. A failed check or a parse
 * failure goes through onFailure, which re-enables the start button and hides the loading bar.
 */
package com.jallelin.base;

import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SurveyStartResponseHandler extends AsyncHttpResponseHandler {
	final SurveyIntroActivity activity;
	final ProgressBar progressBar;
	String errorMessage = "";

	SurveyStartResponseHandler(SurveyIntroActivity a, ProgressBar p) {
		activity = a;
		progressBar = p;
	}

	@Override
	public void onSuccess(String response) {

		// A body of exactly false means the survey has no questions.
		if ("false".equals(response)) {
			errorMessage = "No questions, please select another survey!";
		}
		// The length check keeps the no-questions message; otherwise a body such as
		// {"error":"Closed"} sets the message to Closed.
		if (response.contains("\"error\"") && errorMessage.length() == 0) {
			try {
				JSONObject json = new JSONObject(response);
				errorMessage = json.get("error").toString();
			} catch (JSONException e) {
					e.printStackTrace();
				Crashlytics.log("SurveyIntroActivity JSONException: "
						+ e.getMessage());
				Crashlytics.logException(e);
			}
		}

		if (errorMessage.length() > 0) {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {

			try {
				JSONArray res = new JSONArray(response);
				if (activity.checkQuestions(res)) {
					activity.openQuestions(res);
					progressBar.setVisibility(ProgressBar.INVISIBLE);
				} else {
					Toast.makeText(activity, "Sorry, this survey requires a device with a camera.", Toast.LENGTH_LONG).show();
					// Called directly with null arguments, which onFailure never reads.
					onFailure(null, null);
				}
			} catch (JSONException e) {
					e.printStackTrace();
				Crashlytics.log("SurveyIntroActivity JSONException: "
						+ e.getMessage());
				Crashlytics.logException(e);
				onFailure(e, null);
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.startButton.setEnabled(true);
		((ProgressBar) activity.findViewById(ViewIds.startLoadingBar))
				.setVisibility(ProgressBar.INVISIBLE);
	}
}
