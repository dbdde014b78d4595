/*
 * Stateless dialog listener with an empty onClick; a click only dismisses the dialog.
 */
package com.jallelin.base;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener() {
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
