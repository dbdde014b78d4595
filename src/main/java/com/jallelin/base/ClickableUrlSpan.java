/*
 * Clickable text span for links inside a question. A click opens the link's URL in one of two
 * places, chosen per question: an external app through a VIEW intent, or BrowserActivity. It then
 * enables the current question in the question manager.
 */
package com.jallelin.base;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import org.json.JSONException;

class ClickableUrlSpan extends ClickableSpan
{
    final QuestionActivity activity;
    final URLSpan span;
    final boolean showNavigation;
    /**
     * Read from the URLSpan once, at construction.
     */
    String url;

    ClickableUrlSpan(QuestionActivity questionactivity, URLSpan urlspan, boolean showNavigation)
    {
        super();
        activity = questionactivity;
        span = urlspan;
        url = urlspan.getURL();
        this.showNavigation = showNavigation;
    }

    public void onClick(View view)
    {
        try
        {
            // The external app is used only when the key is present and equal to 1. A missing key
            // or any other value, such as 0, uses the in-app BrowserActivity.
            if (activity.getCurrentQuestion().has("browserOpenExternally") && activity.getCurrentQuestion().getInt("browserOpenExternally") == 1)
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
            } else
            {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("url", url);
                // Passes the constructor's showNavigation through for BrowserActivity to read.
                intent.putExtra("showNavigation", showNavigation);
                activity.startActivity(intent);
            }
            // Reached only after an activity was started. A JSONException from reading the
            // question skips both the launch and this enabling.
            activity.questionManager.getCurrentQuestion().enable();
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            com.crashlytics.android.Crashlytics.log("QuestionActivity Exception: " + jsonexception.getMessage());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
        }
    }
}
