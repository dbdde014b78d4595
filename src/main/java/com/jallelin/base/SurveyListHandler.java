package com.jallelin.base;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SurveyListHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final NewSurveysActivity activity;

    SurveyListHandler(NewSurveysActivity newsurveysactivity)
    {
        super();
        activity = newsurveysactivity;
    }

    /**
     * Parses s as a JSON array of surveys and appends one "plain" entry per survey to surveys.
     * The list is never cleared here, so repeated responses add to it.
     */
    public void onSuccess(String s)
    {
        try
        {
            JSONArray surveys = new JSONArray(s);
            int i = 0;
            while (i < surveys.length()) 
            {
                JSONObject jsonobject = surveys.getJSONObject(i);
                HashMap hashmap = new HashMap();
                hashmap.put("name", jsonobject.getString("n"));
                hashmap.put("survey_id", jsonobject.getString("id"));
                hashmap.put("thankYouText", jsonobject.getString("thankYouText"));
                hashmap.put("terminateText", jsonobject.getString("terminateText"));
                hashmap.put("thankYouTitle", jsonobject.getString("thankYouTitle"));
                hashmap.put("terminateTitle", jsonobject.getString("terminateTitle"));
                hashmap.put("timeLimit", jsonobject.getString("timeLimit"));
                hashmap.put("demo", jsonobject.getString("demo"));
                hashmap.put("backSupport", jsonobject.getString("revisit"));
                hashmap.put("style", "plain");
                // The payout is stored with a leading "$", e.g. "p" of "1.50" becomes "$1.50".
                hashmap.put("payout", "$" + jsonobject.getString("p"));
                hashmap.put("survey_desc", jsonobject.getString("d"));
                activity.surveys.add(hashmap);
                i++;
            }
            activity.updateEmptyView();
            activity.sortSurveys();
            // Only the first response requests the location. Later ones just hide the progress view.
            // LocationSurveysHandler resets locationRequested, which makes the next
            // response request it again.
            if (!activity.locationRequested)
            {
                activity.requestLocation();
                activity.locationRequested = true;
            } else
            {
                activity.loadingView.setVisibility(View.INVISIBLE);
            }
            // Auto-launch needs notificationSurveyPending set and notificationSurveyId other than "0".
            // SurveyLaunchHandler clears both when the survey has ended.
            if (MainApplication.notificationSurveyPending && !MainApplication.notificationSurveyId.equals("0"))
            {
                activity.startPendingSurvey();
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            com.crashlytics.android.Crashlytics.log((new StringBuilder()).append("NewSurveysActivity JSONException: ").append(jsonexception.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
        }
    }
}
