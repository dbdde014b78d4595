/*
 * On click, starts Facebook linking through the static ProfileActivity.instance rather than the
 * activity it holds. That static must be set by the time the dialog is clicked.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class LinkFacebookPromptListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    LinkFacebookPromptListener(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        ProfileActivity.instance.linkFacebook();
    }
}
