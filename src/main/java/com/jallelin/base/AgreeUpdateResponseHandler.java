package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;

import com.b.a.a.f;

class AgreeUpdateResponseHandler extends f {
	final AgreeClickListener parent;

	AgreeUpdateResponseHandler(AgreeClickListener p) {
		parent = p;
	}

	@Override
	public void a(String response) {
		Intent intent = new Intent();
		parent.activity.setResult(Activity.RESULT_OK, intent);
		parent.activity.finish();
	}
}
