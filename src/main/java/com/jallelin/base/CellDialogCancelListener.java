/*
 * Dialog button handler that does nothing, so, unlike the save handler, the cell's stored value
 * and colour stay unchanged.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class CellDialogCancelListener implements DialogInterface.OnClickListener {
    final CellClickListener parentClick;

    CellDialogCancelListener(CellClickListener parentClick) {
        this.parentClick = parentClick;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
