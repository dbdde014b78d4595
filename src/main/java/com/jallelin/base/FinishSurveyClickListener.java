/*
 * Closes the submission screen after a successful upload, first setting the app-wide allowLogin
 * and allowRetry flags to true.
 */
package com.jallelin.base;

import android.view.View;

class FinishSurveyClickListener implements View.OnClickListener {
	final SubmitSurveyActivity activity;

	FinishSurveyClickListener(SubmitSurveyActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		MainApplication.allowLogin = true;
		MainApplication.allowRetry = true;
		activity.finish();
	}

}
