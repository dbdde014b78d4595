/*
 * Hands the code typed into a dialog field to the tab activity's checkSurveyPosition when the
 * dialog button is pressed.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends the typed text; empty input is skipped without any message.
 */
class SurveyCodeDialogListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final EditText inputText;

    SurveyCodeDialogListener(MainTabActivity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Any character counts, so input of only spaces still passes and is sent untrimmed.
        if (inputText.getText().length() > 0) {
            activity.checkSurveyPosition(inputText.getText().toString());
        }
    }
}
