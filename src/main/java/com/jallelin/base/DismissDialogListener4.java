package com.jallelin.base;

import android.content.DialogInterface;

/**
 * Only closes the dialog and leaves the survey running.
 */
class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final WebSurveyActivity activity;

    DismissDialogListener4(WebSurveyActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
