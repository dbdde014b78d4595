/*
 * Shows one web page in a WebView: onCreate reads the "url" and "showNavigation" extras, turns on
 * JavaScript, hands page events to BrowserWebViewClient and loads the page, and the activity
 * handles the bar's four buttons itself.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/*
 * In-app browser for question links, with an optional back, forward, refresh and close bar
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	ProgressBar progressBar;
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.browser);

		progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
		webView = (WebView) findViewById(ViewIds.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));

		boolean showNavigation = getIntent().getBooleanExtra("showNavigation", false);
		// The bar is hidden unless the caller passes showNavigation as true, but all four buttons
		// get this listener either way.
		findViewById(ViewIds.navigation_layout).setVisibility(showNavigation ? View.VISIBLE : View.GONE);
		findViewById(ViewIds.back_button).setOnClickListener(this);
		findViewById(ViewIds.forward_button).setOnClickListener(this);
		findViewById(ViewIds.refresh_button).setOnClickListener(this);
		findViewById(ViewIds.close_button).setOnClickListener(this);

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void onClick(View v) {
		if(v.getId() == ViewIds.back_button) {
			webView.goBack();
		} else if(v.getId() == ViewIds.forward_button) {
			webView.goForward();
		} else if(v.getId() == ViewIds.refresh_button) {
			webView.reload();
		} else {
			finish();
		}
	}
}
