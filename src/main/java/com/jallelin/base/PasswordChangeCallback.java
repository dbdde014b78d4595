/*
 * Handles the JSON reply to a password change. When "result" is true it shows "msg", blanks the
 * stored "pass" in the "login" preferences and sets the app state to 3. Otherwise it only shows
 * "msg". The submit button on the host activity is re-enabled after success, unreadable replies
 * and failures alike.
 */
package com.jallelin.base;

import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the password-change reply: onSuccess(String) gets the response text, onFailure(Throwable) a failure.
 */
class PasswordChangeCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ChangePasswordClickListener host;

    PasswordChangeCallback(ChangePasswordClickListener host) {
        this.host = host;
    }

    public void onSuccess(String s) {
        try {
            JSONObject resp = new JSONObject(s);
            if (resp.has("result") && resp.getBoolean("result")) {
                Toast.makeText(host.activity.getApplicationContext(), resp.getString("msg"), Toast.LENGTH_LONG).show();
                SharedPreferences.Editor edit = host.activity.getSharedPreferences("login", 0).edit();
                edit.putString("pass", "");
                // commit writes the preference synchronously, before the state change below.
                edit.commit();
                MainApplication.stateManager.setState(3);
            } else {
                Toast.makeText(host.activity.getApplicationContext(), resp.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("ChangePasswordActivity JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        // This sits after the try/catch, so the button comes back even when the reply could not be
        // parsed.
        host.activity.submitButton.setEnabled(true);
    }

    public void onFailure(Throwable throwable) {
        host.activity.submitButton.setEnabled(true);
    }
}
