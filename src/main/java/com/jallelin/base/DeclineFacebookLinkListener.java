/*
 * Dialog button listener with an empty onClick: declining only closes the dialog and starts no
 * Facebook linking.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class DeclineFacebookLinkListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    DeclineFacebookLinkListener(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
