/*
 * Login request callback that forwards the status code and JSON body to
 * LoginActivity.handleResponse, and on failure passes status 3 with no body.
 */
package com.jallelin.base;

import org.json.JSONObject;

class FacebookLoginResultHandler extends JsonResultCallback
{
	final LoginActivity activity;
	
	FacebookLoginResultHandler(LoginActivity inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void onResponse(int statusCode, JSONObject res) {
		activity.handleResponse(statusCode, res);
	}
	
	@Override
	public void onFailure() {
		activity.handleResponse(3, null);
	}
}
