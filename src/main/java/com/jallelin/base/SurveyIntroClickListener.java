package com.jallelin.base;

import android.view.View;

class SurveyIntroClickListener implements View.OnClickListener {
	final SurveyIntroActivity activity;

	SurveyIntroClickListener(SurveyIntroActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.startSurvey();
	}

}
