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
        // Only this form sets acceptAllFiles; the other forms leave its current value.
        activity.acceptAllFiles = true;
        activity.fileCallback = callback;
        activity.chooseFile(false);
    }

    public void openFileChooser(ValueCallback callback, String acceptType) {
        activity.fileCallback = callback;
        // Any accept type containing "video" makes the chooser pick video. A null acceptType
        // throws here.
        activity.chooseFile(acceptType.contains("video"));
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        activity.fileCallback = callback;
        activity.chooseFile(acceptType.contains("video"));
    }
}
