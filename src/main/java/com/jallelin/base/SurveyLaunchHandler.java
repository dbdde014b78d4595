/*
 * Handles the server's reply for one survey to start. A true "result" opens SurveyIntroActivity
 * with the survey's fields packed into a bundle. A false one shows a "No Survey" alert and clears
 * the pending notification survey. Malformed JSON is logged to Crashlytics, and a
 * BadTokenException from showing the alert is caught.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

class SurveyLaunchHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final NewSurveysActivity activity;

    SurveyLaunchHandler(NewSurveysActivity newsurveysactivity)
    {
        super();
        activity = newsurveysactivity;
    }

    public void onSuccess(String s)
    {
        try
        {
            JSONObject response = new JSONObject(s);
            // The value must be a JSON boolean for this cast. A missing key throws JSONException
            // and goes to the catch below.
            if (((Boolean)response.get("result")).booleanValue())
            {
                // The "survey" value must be a JSON object for this cast.
                JSONObject survey = (JSONObject)response.get("survey");
                Intent intent = new Intent(activity, SurveyIntroActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("surveyId", survey.getString("id"));
                bundle.putString("surveyName", survey.getString("n"));
                bundle.putString("surveyDesc", survey.getString("d"));
                // questionIndex and answerData go in as empty strings, so no saved progress is
                // passed.
                bundle.putString("questionIndex", "");
                bundle.putString("answerData", "");
                bundle.putString("tyMessage", survey.getString("thankYouText"));
                bundle.putString("tyTitle", survey.getString("thankYouTitle"));
                bundle.putString("termMessage", survey.getString("terminateText"));
                bundle.putString("termTitle", survey.getString("terminateTitle"));
                // payout is the raw "p" value, without the dollar sign the list handlers put in
                // front.
                bundle.putString("payout", survey.getString("p"));
                bundle.putString("timeLimit", survey.getString("timeLimit"));
                bundle.putString("demo", survey.getString("demo"));
                bundle.putString("backSupport", survey.getString("revisit"));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The alert is built before the pending flags are cleared, so a BadTokenException
                // from show skips the clearing below.
                builder.setTitle("No Survey").setMessage("Sorry, this survey is no longer active.").setNegativeButton("OK", new NoSurveyDialogListener(this));
                builder.create().show();
                // Clearing these stops SurveyListHandler from calling startPendingSurvey again.
                MainApplication.notificationSurveyPending = false;
                MainApplication.notificationSurveyId = "";
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            com.crashlytics.android.Crashlytics.log((new StringBuilder()).append("NewSurveysActivity JSONException: ").append(jsonexception.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
        }
        catch (WindowManager.BadTokenException badtokenexception)
        {
            // Thrown when the alert's window token is no longer valid, for example after the
            // activity has gone. It is only printed.
            badtokenexception.printStackTrace();
        }
    }
}
