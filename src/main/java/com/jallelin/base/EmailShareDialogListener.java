/*
 * On a click, reads the text typed in the dialog's email_share_edittext field and hands it to
 * MainTabActivity.updateEmail.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class EmailShareDialogListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final View view;

    EmailShareDialogListener(MainTabActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int id) {
        // view must be the dialog's own inflated layout. Otherwise findViewById returns null and
        // the call chain throws.
        this.activity.updateEmail(((EditText) this.view.findViewById(ViewIds.email_share_edittext)).getText().toString());
    }
}
