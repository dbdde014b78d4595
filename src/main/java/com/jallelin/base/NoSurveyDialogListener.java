/*
 * Negative-button listener for the "No Survey" alert; it holds the launch handler, and its click
 * runs no code.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class NoSurveyDialogListener
    implements DialogInterface.OnClickListener
{
    final SurveyLaunchHandler handler;

    NoSurveyDialogListener(SurveyLaunchHandler surveylaunchhandler)
    {
        handler = surveylaunchhandler;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
