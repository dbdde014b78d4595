/*
 * Handles the server's reply to a terminate check made from a question screen: a "result" of 1
 * moves the survey forward, and any other value terminates it. A failed request, or a reply that
 * is not valid JSON, re-enables both navigation buttons, hides the loading bar and sets
 * currentIndex back to previousIndex.
 */
package com.jallelin.base;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class CheckTerminateResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final QuestionActivity activity;

    CheckTerminateResponseHandler(QuestionActivity questionactivity)
    {
        super();
        activity = questionactivity;
    }

    public void onSuccess(String s)
    {
        try
        {
            JSONObject response = new JSONObject(s);
            // org.json's getInt also accepts a numeric string such as "1". A missing "result" key
            // throws and so takes the failure path.
            if (response.getInt("result") == 1)
            {
                activity.goForward();
            } else
            {
                activity.terminateSurvey();
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: " + jsonexception.getMessage());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
            // A reply that cannot be read is handled as a failed request.
            onFailure(jsonexception);
        }
    }

    public void onFailure(Throwable throwable)
    {
        activity.continueButton.setEnabled(true);
        activity.backButton.setEnabled(true);
        activity.loadingBar.setVisibility(View.INVISIBLE);
        // goForward is not called on this path, so the screen keeps the index it had before this
        // check.
        activity.currentIndex = activity.previousIndex;
    }
}
