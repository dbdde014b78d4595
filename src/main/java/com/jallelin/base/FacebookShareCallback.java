/*
 * FacebookDialog callback whose completion and error handlers are both empty, so the share
 * dialog's result causes no reaction.
 */
package com.jallelin.base;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

class FacebookShareCallback implements FacebookDialog.Callback {
    final MainTabActivity activity;

    FacebookShareCallback(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall arg0, Bundle arg1) {
    }

    @Override
    public void onError(FacebookDialog.PendingCall arg0, Exception arg1, Bundle arg2) {
    }
}
