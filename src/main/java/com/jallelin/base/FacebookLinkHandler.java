/*
 * Handles the server's reply to a request that links the user's account with a Facebook ID. If the
 * JSON reply has "linked" set to true, the link is recorded in the "login" preferences and in
 * MainApplication.fbLinked, and the profile's link button is removed. Otherwise an alert shows the
 * server's "msg". Both success and failure end by dismissing the profile activity's progress
 * dialog if it is still showing, and the activity is reached through the chain of callbacks that
 * started the link.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookLinkHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final FacebookLinkUserCallback callback;

    FacebookLinkHandler(FacebookLinkUserCallback linkUserCallback)
    {
        super();
        callback = linkUserCallback;
    }

    /**
     * A linked result persists fbLinked and hides the link button. Otherwise the
     * server's "msg" is shown.
     */
    public void onSuccess(String s)
    {
        try
        {
            JSONObject response = new JSONObject(s);
            if (response.getBoolean("linked"))
            {
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is stored
                // before the button is hidden.
                SharedPreferences preferences = callback.callback.activity.getSharedPreferences("login", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("fbLinked", true);
                editor.commit();
                MainApplication.fbLinked = true;
                // GONE also removes the button's space from the layout, not just its drawing.
                callback.callback.activity.facebookLinkButton.setVisibility(View.GONE);
            } else
            {
                (new AlertDialog.Builder(callback.callback.activity)).setTitle("Could Not Link").setMessage(response.getString("msg")).setNegativeButton("Ok", new FacebookLinkDialogListener(this)).show();
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // Logged to Crashlytics as well as printed, and the dialog cleanup below still runs.
            com.crashlytics.android.Crashlytics.log((new StringBuilder()).append("ProfileActivity JSONException: ").append(jsonexception.getMessage()).toString());
            com.crashlytics.android.Crashlytics.logException(jsonexception);
        }
        // This sits after the try, so the dialog is dismissed even when the reply was not valid
        // JSON or lacked a key.
        if (callback.callback.activity.progressDialog != null && callback.callback.activity.progressDialog.isShowing())
        {
            try
            {
                // dismiss can throw IllegalArgumentException once the dialog's window is no longer
                // attached, for example after the activity has gone. It is caught so this callback
                // does not crash.
                callback.callback.activity.progressDialog.dismiss();
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
        }
    }

    public void onFailure(Throwable throwable, String s)
    {
        // A failed request shows no message; only the progress dialog is taken down.
        if (callback.callback.activity.progressDialog != null && callback.callback.activity.progressDialog.isShowing())
        {
            try
            {
                callback.callback.activity.progressDialog.dismiss();
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
        }
    }
}
