/*
 * Processes the server's list of surveys near the user's location for the new-surveys screen. Each
 * entry becomes a map tagged with style "gps" and is added to the activity's list unless an equal
 * map is already there. After that, the loading view is hidden and the list is re-sorted.
 * locationRequested is reset on both success and failure. In the surveys app, a "locationtracking"
 * setting of 0 is raised to 1.
 */
package com.jallelin.base;

import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationSurveysHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final NewSurveysActivity activity;

    LocationSurveysHandler(NewSurveysActivity newsurveysactivity)
    {
        super();
        activity = newsurveysactivity;
    }

    /**
     * Parses s as an object whose "location_surveys" array is added to surveys as "gps"
     * entries.
     */
    public void onSuccess(String s)
    {
        try
        {
            // The reply must be an object holding a "location_surveys" array. Any other shape
            // throws JSONException and no entries are added.
            JSONArray surveys = (new JSONObject(s)).getJSONArray("location_surveys");
            // Reset before the loop, so the next SurveyListHandler response requests the location
            // again.
            activity.locationRequested = false;
            int i = 0;
            while (i < surveys.length()) 
            {
                JSONObject jsonobject = surveys.getJSONObject(i);
                // Keys match the plain entries SurveyListHandler builds, so bundleForSurvey and
                // the list views can read both kinds. The only difference is the "style" value,
                // and payout, which is added here for every app but one.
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
                hashmap.put("style", "gps");
                // For the app with this package name no payout key is added. Other apps get "p"
                // with a dollar sign in front, for example "1.50" becomes "$1.50".
                if (!activity.getApplicationContext().getPackageName().equals("com.jallelin.foodvoice"))
                {
                    hashmap.put("payout", "$" + jsonobject.getString("p"));
                }
                hashmap.put("survey_desc", jsonobject.getString("d"));
                // contains uses HashMap equality, so an entry matching an existing one in every
                // key and value is skipped. A plain entry for the same survey differs in "style"
                // and is kept alongside it.
                if (!activity.surveys.contains(hashmap))
                {
                    activity.surveys.add(hashmap);
                }
                i++;
            }
            activity.loadingView.setVisibility(View.INVISIBLE);
            // Sorting runs once, after all entries are added, rather than per insert.
            activity.sortSurveys();
            SharedPreferences preferences = activity.getSharedPreferences("settings", 0);
            // i is reused here to hold the stored counter; mode 0 is MODE_PRIVATE.
            i = preferences.getInt("locationtracking", 0);
            // Only a counter of 0 is raised, so this code moves it from 0 to 1 once and never
            // changes it again.
            if (MainApplication.isSurveysApp() && i == 0)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("locationtracking", i + 1);
                editor.commit();
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // A JSON error skips hiding the loading view and sorting, though locationRequested may
            // already have been reset.
            com.crashlytics.android.Crashlytics.log((new StringBuilder()).append("NewSurveysActivity JSONException: ").append(jsonexception.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
        }
    }

    /**
     * On failure locationRequested is still reset, so the next list response requests it again.
     */
    public void onFailure(Throwable throwable, String s)
    {
        // The superclass failure handling still runs before the reset.
        super.onFailure(throwable, s);
        activity.locationRequested = false;
    }
}
