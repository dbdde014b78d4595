/*
 * Opens BarcodeScannerActivity for a result with request code 3, using the static activity that
 * BarcodeQuestionView holds rather than the view passed in.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final BarcodeQuestionView view;

    ScanButtonListener(BarcodeQuestionView parent) {
        view = parent;
    }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(BarcodeQuestionView.questionActivity, BarcodeScannerActivity.class);
        BarcodeQuestionView.questionActivity.startActivityForResult(i, 3);
    }
}
