/*
 * Handles the server reply to an email and password login. A successful body goes, with the
 * username, password, context and callback, to MainApplication.onLoginResponse.
 */
package com.jallelin.base;

import android.content.Context;

class LoginResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final MainApplication application;
    final String username;
    final String password;
    final Context context;
    final JsonResultCallback callback;

    LoginResponseHandler(MainApplication application, String username, String password, Context context, JsonResultCallback callback) {
        this.application = application;
        this.username = username;
        this.password = password;
        this.context = context;
        this.callback = callback;
    }

    public void onSuccess(String returnString) {
        application.onLoginResponse(returnString, this.username, this.password, this.context, this.callback);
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
}
