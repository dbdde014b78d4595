/*
 * Receives the result of the Graph "me" request started by FacebookPostSessionCallback. It then
 * calls MainTabActivity.shareLinkOnFacebook with the active session, plus the activity's lifecycle
 * helper, context and listener taken from that session callback. Neither user nor response is
 * examined before sharing.
 */
package com.jallelin.base;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Publishes the share link after the "me" request.
 */
class FacebookMeCallback implements Request.GraphUserCallback {
    final FacebookPostSessionCallback sessionCallback;

    FacebookMeCallback(FacebookPostSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    public void onCompleted(GraphUser user, Response response) {
        MainTabActivity.shareLinkOnFacebook(Session.getActiveSession(), sessionCallback.activity.lifecycleHelper, sessionCallback.activity.getApplicationContext(), sessionCallback.activity, sessionCallback.listener);
    }
}
