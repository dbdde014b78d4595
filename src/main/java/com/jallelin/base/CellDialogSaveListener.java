/*
 * Stores the dialog's text under the cell key and shows it in the tapped cell with a green
 * background. An empty entry is still stored as "" and still turns the cell green, although
 * isValid ignores blank values.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.graphics.Color;

class CellDialogSaveListener implements DialogInterface.OnClickListener {
    final CellClickListener parentClick;
    final String x, y;

    CellDialogSaveListener(CellClickListener parentClick, String x, String y) {
        this.parentClick = parentClick;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String cellValue = parentClick.adapter.questionView.cellEditText.getText().toString();
        parentClick.adapter.questionView.cellValues.put(x + y, cellValue);

        parentClick.cellView.setText(cellValue);
        parentClick.cellView.setBackgroundColor(Color.GREEN);
    }
}
