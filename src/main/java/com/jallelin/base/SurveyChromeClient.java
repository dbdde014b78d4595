/*
 * WebChromeClient for the survey WebView. It passes alerts to the default handling, and for file
 * inputs it stores the WebView's callback on the activity and asks the activity to launch capture.
 */
package com.jallelin.base;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SurveyChromeClient extends WebChromeClient {
    final WebSurveyActivity activity;

    SurveyChromeClient(WebSurveyActivity act) {
        activity = act;
    }
    @Override
    public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    // File input callbacks invoked by the WebView
    public void openFileChooser(ValueCallback callback) {
        activity.filePathCallback = callback;
        activity.launchCapture(false);
    }

    public void openFileChooser(ValueCallback callback, String acceptType) {
        activity.filePathCallback = callback;
        activity.launchCapture(acceptType.contains("video"));
    }

    /**
     * Handled the same way as the two-argument form; the capture argument is not used.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        activity.filePathCallback = callback;
        activity.launchCapture(acceptType.contains("video"));
    }
}
