/*
 * After the server accepts the agreement, closes the terms screen with RESULT_OK for its caller;
 * only onSuccess is overridden, so a failed request leaves the screen open.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AgreeUpdateResponseHandler extends AsyncHttpResponseHandler {
	final AgreeClickListener parent;

	AgreeUpdateResponseHandler(AgreeClickListener p) {
		parent = p;
	}

	@Override
	public void onSuccess(String response) {
		Intent intent = new Intent();
		parent.activity.setResult(Activity.RESULT_OK, intent);
		parent.activity.finish();
	}
}
