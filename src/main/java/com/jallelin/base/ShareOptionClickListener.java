/*
 * Handles the pick from the share options list. Index 0 opens the email dialog. Index 1 shares on
 * Facebook when isFbLoginAllowed is true and otherwise fetches the share message, and every other
 * index fetches the share message too.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class ShareOptionClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    ShareOptionClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        if (arg1 == 0) {
            this.activity.showEmailDialog();
        } else if (arg1 == 1) {
            if (MainApplication.isFbLoginAllowed(activity)) {
                this.activity.shareOnFacebook();
            } else {
                this.activity.fetchShareMessage();
            }
        } else {
            this.activity.fetchShareMessage();
        }
    }
}
