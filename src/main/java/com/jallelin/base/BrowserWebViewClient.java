package com.jallelin.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient
{
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity browseractivity)
    {
        super();
        activity = browseractivity;
    }

    /**
     * Hides the progress bar each time a page finishes loading (4 is INVISIBLE).
     */
    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        activity.progressBar.setVisibility(4);
    }
}
