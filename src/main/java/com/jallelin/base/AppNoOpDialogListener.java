/*
 * Dialog button listener whose onClick is empty, so a click only lets the dialog dismiss, as
 * AlertDialog buttons do by default.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class AppNoOpDialogListener implements DialogInterface.OnClickListener {
    final MainApplication application;

    AppNoOpDialogListener(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
