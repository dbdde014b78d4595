/*
 * WebViewClient that logs each URL about to load and returns false, letting the WebView itself
 * load it.
 */
package com.jallelin.base;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoggingWebViewClient extends WebViewClient {
	final HTML5WebView webView;
	LoggingWebViewClient(HTML5WebView x)
	{
		webView = x;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("HTML5WebView", "shouldOverrideUrlLoading: " + url);
		return false;
    }
}
