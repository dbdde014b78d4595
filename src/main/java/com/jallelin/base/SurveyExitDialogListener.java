/*
 * Exit button of a web survey dialog: dismisses it and finishes the activity with result code 2,
 * beside the 1 and 0 used for complete and terminate.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class SurveyExitDialogListener implements DialogInterface.OnClickListener {
    final WebSurveyActivity activity;

    SurveyExitDialogListener(WebSurveyActivity webactivity) {
        activity = webactivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishWithResult(2);
    }
}
