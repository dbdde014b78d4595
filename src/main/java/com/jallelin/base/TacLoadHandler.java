/*
 * Puts the downloaded terms text into the bundled tandc.html template in place of every "[TAC]"
 * marker, then shows the result in the terms WebView.
 */
package com.jallelin.base;

import com.loopj.android.http.AsyncHttpResponseHandler;

class TacLoadHandler extends AsyncHttpResponseHandler {
	final SignUpAgreeActivity activity;

	TacLoadHandler(SignUpAgreeActivity a) {
		activity = a;
	}

	@Override
	public void onSuccess(String response) {
		String tac = activity.readAsset("tandc.html");
		tac = tac.replace("[TAC]", response);

		activity.termsWebView.loadDataWithBaseURL("file:///android_asset/", tac,
				"text/html", "UTF-8", "");
	}
}
