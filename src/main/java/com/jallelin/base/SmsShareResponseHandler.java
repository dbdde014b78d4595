/*
 * Opens the device's SMS composer with share text from the server, putting the result string of
 * the JSON body into the sms_body extra of a VIEW intent. A malformed body is logged to
 * Crashlytics; a missing SMS app only prints the error.
 */
package com.jallelin.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

class SmsShareResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final MainTabActivity activity;

    SmsShareResponseHandler(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(String returnString) {
        try {
            JSONObject data = new JSONObject(returnString);
            // The bare sms: URI leaves the recipient empty in the composer.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:"));
            intent.putExtra("sms_body", data.getString("result"));
            this.activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log(new StringBuilder("MainTabActivity JSONException: ")
                    .append(e.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(e);
        } catch (ActivityNotFoundException tnfe) {
            tnfe.printStackTrace();
        }
    }
}
