/*
 * Session status callback for the login flow. An opened session moves on to
 * MainApplication.requestFacebookMe. OPENING is passed over as an intermediate state.
 */
package com.jallelin.base;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final MainApplication application;
    final JsonResultCallback callback;
    final Activity activity;

    FacebookSessionCallback(MainApplication application, JsonResultCallback callback, Activity activity) {
        this.application = application;
        this.callback = callback;
        this.activity = activity;
    }

    public void call(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            this.application.requestFacebookMe(session, callback, activity);
        } else if (state != SessionState.OPENING) {
            // Every other state, such as a closed or failed one, reports status 3 with a null
            // response through onResponse, not onFailure.
            callback.onResponse(3, null);
        }
    }
}
