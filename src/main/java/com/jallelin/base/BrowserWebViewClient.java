/*
 * WebView client for the in-app browser screen that hides the activity's progress bar once a page
 * finishes loading, and otherwise keeps the default WebViewClient behaviour.
 */
package com.jallelin.base;

import android.view.View;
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
     * Hides the progress bar each time a page finishes loading.
     */
    public void onPageFinished(WebView webview, String s)
    {
        // The superclass call runs before the bar is hidden, so default page-finished handling is
        // kept.
        super.onPageFinished(webview, s);
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
