/*
 * Updates the survey submission screen once the upload reply arrives. On success it shows the
 * completion title and message and turns the done button into a finish button. It then reports
 * completion or termination to tracking in the surveys build and empties the app's folder on
 * external storage. On failure it shows a retry state whose button resubmits through
 * RetrySubmitClickListener.
 */
package com.jallelin.base;

import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.facebook.AppEventsLogger;
import com.mobileapptracker.MobileAppTracker;

import java.io.File;

class SubmitResponseHandler extends AsyncHttpResponseHandler {
	final SubmitSurveyActivity activity;

	SubmitResponseHandler(SubmitSurveyActivity a) {
		activity = a;
	}

	@Override
	public void onSuccess(String response) {

		// Html.fromHtml renders the message's markup instead of showing the tags as text.
		activity.messageView.setText(Html.fromHtml(activity.message));
		activity.titleView.setText(activity.title);
		activity.messageView.setVisibility(TextView.VISIBLE);
		activity.titleView.setTextAppearance(activity,
				StyleRes.submissionComplete);
		activity.doneButton.setVisibility(TextView.VISIBLE);
		activity.progressBar.setVisibility(TextView.INVISIBLE);

		activity.doneButton.setOnClickListener(new FinishSurveyClickListener(
				activity));
	
		if (MainApplication.isSurveysApp()) {
			// kicked equal to "0" counts as a completed survey; any other value is reported as
			// survey_terminate.
			if (activity.kicked.equals("0")) {
				com.tapjoy.TapjoyConnect.getTapjoyConnectInstance().actionComplete(
						"YOUR_SURVEY_COMPLETE_EVENT_ID");
			}

			String eventName = "survey_complete";
			if (!activity.kicked.equals("0")) {
				eventName = "survey_terminate";
			}
			MobileAppTracker tracker = MobileAppTracker.getInstance();
			if (tracker != null) {
				tracker.setUserId(MainApplication.userId);
				tracker.measureAction(eventName);
			}
			
			final AppEventsLogger logger = AppEventsLogger.newLogger(activity);
			logger.logEvent(eventName);
		}

		File tmpDir = new File(Environment
				.getExternalStorageDirectory() + "/" + activity.getPackageName());
		if (tmpDir.exists()) {
			// Files that fail to delete are skipped, and File.delete won't remove a subfolder that
			// still holds files.
			for (File f : tmpDir.listFiles()) {
				if (!f.delete())
					continue;
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.doneButton.setOnClickListener(new RetrySubmitClickListener(
				activity));
		activity.retryView.setVisibility(TextView.VISIBLE);
		activity.titleView.setText("Network Weakness");
		activity.titleView.setTextAppearance(activity,
				StyleRes.submissionFailed);
		activity.doneButton.setText("Retry");
		activity.doneButton.setVisibility(TextView.VISIBLE);
		activity.progressBar.setVisibility(TextView.INVISIBLE);
	}
}
