/*
 * Starts the survey on the intro activity when the bound view is clicked.
 */
package com.jallelin.base;

import android.view.View;

class StartSurveyClickListener implements View.OnClickListener {
	final SurveyIntroActivity activity;

	StartSurveyClickListener(SurveyIntroActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.startSurvey();
	}

}
