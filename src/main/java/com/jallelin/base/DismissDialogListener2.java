package com.jallelin.base;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; the dialog dismisses itself.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    DismissDialogListener2(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
