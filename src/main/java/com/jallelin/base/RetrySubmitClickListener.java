/*
 * Resubmits the survey on each tap, first counting the attempt in the activity's retryCount.
 */
package com.jallelin.base;

import android.view.View;

class RetrySubmitClickListener implements View.OnClickListener {
	final SubmitSurveyActivity activity;

	RetrySubmitClickListener(SubmitSurveyActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.retryCount++;
		activity.submitSurvey();
	}

}
