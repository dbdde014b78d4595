/*
 * Handles the filter-check reply: a body containing "true" anywhere moves the survey forward, and
 * any other body ends it. A failed request re-enables both navigation buttons and hides the
 * loading bar.
 */
package com.jallelin.base;

import android.view.View;

class CheckFilterCallback extends com.loopj.android.http.AsyncHttpResponseHandler{
	final SubmitListener submitListener;
	CheckFilterCallback(SubmitListener submitListener){
		super();
		this.submitListener = submitListener;
	}
	public void onSuccess(String s) {
		if(s.indexOf("true") != -1)
			submitListener.activity.goForward();
		else
			submitListener.activity.terminateSurvey();
	}
	public void onFailure(Throwable e){
		submitListener.activity.continueButton.setEnabled(true);
		submitListener.activity.backButton.setEnabled(true);
		submitListener.activity.loadingBar.setVisibility(View.INVISIBLE);
	}
}
