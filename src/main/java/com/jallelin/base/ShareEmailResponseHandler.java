/*
 * Shows the outcome of an email share request. A body that is not JSON, or that lacks a result
 * field, is printed and reported to Crashlytics, and no toast appears.
 */
package com.jallelin.base;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ShareEmailResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final MainTabActivity activity;

    ShareEmailResponseHandler(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(String returnString) {
        try {
            // Calling toString on get("result") makes a boolean false and the string "false" both
            // match. Only that value shows the failure toast; any other value thanks the user.
            if ("false".equals((new JSONObject(returnString)).get("result").toString())) {
                Toast.makeText(activity.getApplicationContext(), "Sorry, couldn't send email. Please try again later.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Thank you for sharing!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log(new StringBuilder("MainTabActivity JSONException: ")
                    .append(e.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
