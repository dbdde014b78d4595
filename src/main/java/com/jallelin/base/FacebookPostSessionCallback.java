/*
 * Session status callback for the share flow. Once the Facebook session reports an opened state,
 * it fires an asynchronous "me" request, and FacebookMeCallback then shares the link using this
 * object's activity and listener. All other states are ignored.
 */
package com.jallelin.base;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

class FacebookPostSessionCallback implements Session.StatusCallback {
    final MainTabActivity activity;
    final WebDialog.OnCompleteListener listener;

    FacebookPostSessionCallback(MainTabActivity activity, WebDialog.OnCompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void call(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Request.executeMeRequestAsync(session, new FacebookMeCallback(this));
        }
    }
}
