/*
 * Opens an edit dialog for one tapped grid cell. The dialog is titled with the cell's column and
 * row labels and prefilled with the cell's stored value. The key is the column label followed by
 * the row label, so position 10 becomes "C" and "2", with title "(C, 2)" and key "C2". The Save
 * and Cancel listeners keep this listener, which lets them reach the adapter's question and the
 * tapped text view.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class CellClickListener implements View.OnClickListener {
    final CellGridAdapter adapter;

    final TextView cellView;

    CellClickListener(CellGridAdapter adapter, TextView cellView) {
        this.adapter = adapter;

        this.cellView = cellView;
    }

    @Override
    public void onClick(View view) {
        // The adapter sets each cell's view id to its grid position, so the id gives back the
        // position.
        int position = view.getId();

        String x = adapter.questionView.columnLabel(position);
        String y = adapter.questionView.rowLabel(position);

        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.questionView.activity);

        LayoutInflater inflater = (LayoutInflater) adapter.questionView.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(LayoutIds.dialog_view, null);

        alert.setTitle("(" + x + ", " + y + ")");
        alert.setView(dialogLayout);

        // The edit field is stored on the question so CellDialogSaveListener can read it. It is
        // prefilled with any saved value.
        adapter.questionView.cellEditText = (EditText) dialogLayout.findViewById(ViewIds.dialogView);
        adapter.questionView.cellEditText.setText(adapter.questionView.cellValues.get(x + y));

        alert.setPositiveButton("Save", new CellDialogSaveListener(this, x, y));
        alert.setNegativeButton("Cancel", new CellDialogCancelListener(this));

        alert.show();
    }
}
