/*
 * Handles the server reply to a survey-code lookup. When result is true, fields of the survey
 * object are copied as strings into a Bundle and SurveyIntroActivity is started with it. Otherwise
 * a "No Survey" alert appears, and its OK button only closes it. Any JSON problem is printed and
 * sent to Crashlytics, and nothing is shown.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class SurveyCodeResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final MainTabActivity activity;

    SurveyCodeResponseHandler(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(String returnString) {
        Bundle b;
        try {
            JSONObject data = new JSONObject(returnString);
            // result must be a JSON boolean for this cast; any other type throws
            // ClassCastException rather than JSONException.
            if (((Boolean) data.get("result")).booleanValue()) {
                JSONObject surveyData = (JSONObject) data.get("survey");
                Intent surveyIntent = new Intent(activity, SurveyIntroActivity.class);
                b = new Bundle();
                // Each getString throws JSONException when its key is missing, so a single absent
                // field stops the launch before any activity starts.
                b.putString("surveyId", surveyData.getString("id"));
                b.putString("surveyName", surveyData.getString("n"));
                b.putString("surveyDesc", surveyData.getString("d"));
                // questionIndex and answerData are passed empty for a survey opened by code.
                b.putString("questionIndex", "");
                b.putString("answerData", "");
                b.putString("tyMessage", surveyData.getString("thankYouText"));
                b.putString("tyTitle", surveyData.getString("thankYouTitle"));
                b.putString("termMessage", surveyData.getString("terminateText"));
                b.putString("termTitle", surveyData.getString("terminateTitle"));
                // getString turns a numeric JSON value into its text, so timeLimit reaches the
                // intro screen as a string either way.
                b.putString("timeLimit", surveyData.getString("timeLimit"));
                b.putString("demo", surveyData.getString("demo"));
                b.putString("backSupport", surveyData.getString("revisit"));
                b.putString("payout", surveyData.getString("p"));
                surveyIntent.putExtras(b);
                this.activity.startActivity(surveyIntent);
                return;
            }
            // This alert is reached only when result is false.
            AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(this.activity);
            noticeBuilder.setTitle("No Survey").setMessage("Sorry, there is no survey for the code you typed.").setNegativeButton("OK", new SurveyNoticeListener(this));
            noticeBuilder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log(new StringBuilder("MainTabActivity JSONException: ")
                    .append(e.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
