package com.jallelin.base;

import org.json.JSONObject;

class EmailLoginResultHandler extends JsonResultCallback
{
	final LoginActivity activity;
	
	EmailLoginResultHandler(LoginActivity inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void onResponse(int statusCode, JSONObject res) {
		// Same forwarding as FacebookLoginResultHandler, with status 3 and null on failure.
		activity.handleResponse(statusCode, res);
	}
	
	@Override
	public void onFailure() {
		activity.handleResponse(3, null);
	}
}
