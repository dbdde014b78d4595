/*
 * Watches the survey WebView for the complete and terminate pages and finishes the activity with 1
 * or 0 when one of them is reached.
 */
package com.jallelin.base;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SurveyWebViewClient extends WebViewClient {
    final WebSurveyActivity activity;

    SurveyWebViewClient(WebSurveyActivity webactivity) {
        activity = webactivity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // indexOf must be above 0, so the page name has to follow other text such as the scheme; a
        // URL that starts with it does not match.
        if (url.indexOf("www.panel.example/complete.php") > 0
                    || url.indexOf("www.panel.example/terminate.php") > 0) {
            int status = 0;
            if (url.indexOf("www.panel.example/complete.php") > 0) {
                status = 1;
            }
            activity.finishWithResult(status);
            // Returning true keeps the WebView from loading the end page itself; other URLs return
            // false and load as usual.
            result = true;
        }

        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading bar is hidden after every page.
        activity.progressBar.setVisibility(View.INVISIBLE);
        // The same check runs after a page has loaded, so an end page not caught by
        // shouldOverrideUrlLoading also finishes the survey.
        if (url.indexOf("www.panel.example/complete.php") > 0
                    || url.indexOf("www.panel.example/terminate.php") > 0) {
            int status = 0;
            if (url.indexOf("www.panel.example/complete.php") > 0) {
                status = 1;
            }
            activity.finishWithResult(status);
        }

    }
}
