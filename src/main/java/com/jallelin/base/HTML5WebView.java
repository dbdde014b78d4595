/*
 * A WebView that builds its own host layout. initialize inflates a custom screen holding a main
 * content frame and a fullscreen frame, adds itself to the main frame, and installs a fullscreen
 * chrome client and a logging web view client, both given this view. Because the view already has
 * a parent after construction, callers attach getLayout() to their hierarchy rather than the view
 * itself. The back key walks the page history unless a custom view is present.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {

	private FrameLayout rootLayout;
	
	private FullscreenChromeClient chromeClient;
	FrameLayout fullscreenContainer;
	Context hostContext;
	static final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private FrameLayout mainContent;
	private FrameLayout customScreen;
	View customView;
	WebChromeClient.CustomViewCallback customViewCallback;
	
	/**
	 * The context must be an Activity, because the cast below throws ClassCastException for any
	 * other Context.
	 */
	private void initialize(Context context) {
		hostContext = context;
		rootLayout = new FrameLayout(context);
		Activity act=(Activity)hostContext;
		customScreen = (FrameLayout) LayoutInflater.from(act).inflate(LayoutIds.custom_screen, null);
		mainContent = (FrameLayout) customScreen.findViewById(ViewIds.main_content);
		fullscreenContainer = (FrameLayout) customScreen.findViewById(ViewIds.fullscreen_custom_content);
		rootLayout.addView(customScreen, fillParams);
		chromeClient = new FullscreenChromeClient(this);
		setWebChromeClient(chromeClient);
		setWebViewClient(new LoggingWebViewClient(this));
		final WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mainContent.addView(this);
	}
	
	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public FrameLayout getLayout() {
		return rootLayout;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only when no custom view is set and there is history;
		// otherwise the default WebView key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (customView == null && canGoBack()) {
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
