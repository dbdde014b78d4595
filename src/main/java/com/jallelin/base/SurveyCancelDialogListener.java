/*
 * Confirms leaving a survey. The dialog is dismissed and the activity exits the survey. In one app
 * package, a "survey_cancel" event is first sent to MobileAppTracker and to the Facebook
 * app-events logger.
 */
package com.jallelin.base;

import android.content.DialogInterface;

import com.facebook.AppEventsLogger;

class SurveyCancelDialogListener
    implements DialogInterface.OnClickListener
{
    final QuestionActivity activity;

    SurveyCancelDialogListener(QuestionActivity questionactivity)
    {
        activity = questionactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        if (MainApplication.packageName.equals("com.jallelin.surveys"))
        {
            com.mobileapptracker.MobileAppTracker tracker = com.mobileapptracker.MobileAppTracker.getInstance();
            // A null tracker skips only the tracker call; the Facebook event is still logged.
            if (tracker != null)
            {
                tracker.setUserId(MainApplication.userId);
                tracker.measureAction("survey_cancel");
            }
            AppEventsLogger.newLogger(activity).logEvent("survey_cancel");
        }
        // Runs for every package, after any tracking.
        activity.exitSurvey();
    }
}
