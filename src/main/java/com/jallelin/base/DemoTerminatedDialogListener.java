/*
 * Dialog button listener that holds a QuestionActivity; its click handler performs no action.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class DemoTerminatedDialogListener
    implements DialogInterface.OnClickListener
{
    final QuestionActivity activity;

    DemoTerminatedDialogListener(QuestionActivity questionactivity)
    {
        activity = questionactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
