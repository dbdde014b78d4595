/*
 * Handles the server reply to a Facebook-based login. A successful body goes to
 * MainApplication.onLoginResponse with the username and the callback, and a failure reports
 * through that same callback. onFinish runs after either outcome and closes the shared loading
 * dialog.
 */
package com.jallelin.base;

import android.app.Activity;

class FacebookLoginResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final MainApplication application;
    final String username;
    final Activity activity;
    final JsonResultCallback callback;

    FacebookLoginResponseHandler(MainApplication application, String username, Activity activity, JsonResultCallback callback) {
        this.application = application;
        this.username = username;
        this.activity = activity;
        this.callback = callback;
    }

    public void onSuccess(String returnString) {
        // An empty string is passed in the password slot.
        application.onLoginResponse(returnString, this.username, "", this.activity, this.callback);
    }

    /**
     * A "relogin" body does not call onFailure; a failure with no body (no connection) does.
     */
    public void onFailure(Throwable arg0, String returnString) {
        // The null check comes first so that equals is never called on a missing body.
        if (returnString == null || !returnString.equals("relogin")) {
            callback.onFailure();
        }
    }

    public void onFinish() {
        // The dismiss call sits inside a catch-all because it can throw once the dialog's window
        // is detached. The static is cleared only if dismiss returns normally.
        if (MainApplication.loadingDialog != null && MainApplication.loadingDialog.isShowing()) {
            try {
                MainApplication.loadingDialog.dismiss();
                MainApplication.loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
