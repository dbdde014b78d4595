/*
 * Continue button of a web survey dialog: it only dismisses the dialog and leaves the survey
 * activity where it was.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class WebSurveyContinueDialogListener implements DialogInterface.OnClickListener {
    final WebSurveyActivity activity;

    WebSurveyContinueDialogListener(WebSurveyActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
