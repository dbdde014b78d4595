/*
 * Shows the help screen: a title built from the app name and version, and a JavaScript-enabled
 * WebView that loads the server's help page with the current session id as a query parameter.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.help);
		
		String app_name = getString(StringRes.app_name);
		TextView label = (TextView)this.findViewById(ViewIds.label);
		label.setText("Help - " + app_name + " v" + MainApplication.versionName);
		
		WebView webview = (WebView)findViewById(ViewIds.help);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(MainApplication.baseUrl + "/api/profile/help?session=" + MainApplication.sessionId);
	}
}
