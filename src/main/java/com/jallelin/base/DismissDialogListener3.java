package com.jallelin.base;

import android.content.DialogInterface;

class DismissDialogListener3
    implements DialogInterface.OnClickListener
{
    final QuestionActivity activity;

    DismissDialogListener3(QuestionActivity questionactivity)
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
