/*
 * Handles a dialog button shown from the question screen by dismissing the dialog it was pressed
 * in.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class SurveyContinueDialogListener
    implements DialogInterface.OnClickListener
{
    final QuestionActivity activity;

    SurveyContinueDialogListener(QuestionActivity questionactivity)
    {
        activity = questionactivity;
    }

    /**
     * Only closes the dialog; nothing else changes.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
