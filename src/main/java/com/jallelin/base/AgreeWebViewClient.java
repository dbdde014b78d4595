/*
 * Dismisses the terms screen's loading dialog once the WebView finishes loading a page.
 */
package com.jallelin.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreeWebViewClient extends WebViewClient {
	final SignUpAgreeActivity activity;

	AgreeWebViewClient(SignUpAgreeActivity a) {
		activity = a;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				try {
					// dismiss throws IllegalArgumentException if the dialog's window is already
					// detached; that case is logged and ignored.
					activity.loadingDialog.dismiss();
				} catch (java.lang.IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
