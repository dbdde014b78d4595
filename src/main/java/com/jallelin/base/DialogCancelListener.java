package com.jallelin.base;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final CellClickListener parentClick;

    DialogCancelListener(CellClickListener parentClick) {
        this.parentClick = parentClick;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
