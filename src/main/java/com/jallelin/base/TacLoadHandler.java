package com.jallelin.base;

import com.b.a.a.f;

class TacLoadHandler extends f {
	final SignUpAgreeActivity activity;

	TacLoadHandler(SignUpAgreeActivity a) {
		activity = a;
	}

	@Override
	public void a(String response) {
		String tac = activity.readAsset("tandc.html");
		tac = tac.replace("[TAC]", response);

		activity.termsWebView.loadDataWithBaseURL("file:///android_asset/", tac,
				"text/html", "UTF-8", "");
	}
}
