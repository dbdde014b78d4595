/*
 * Handles the Graph user request made during Facebook login, and clears loginSource first whatever
 * the outcome. With no error, the user and access token go on to
 * MainApplication.sendFacebookLogin. With an error outside LoginActivity, it resets the static
 * login flags, stores loggedIn=false, reopens LoginActivity and shows the error code. On
 * LoginActivity itself, an error leads to no action here.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class FacebookUserCallback implements Request.GraphUserCallback {
    final MainApplication application;
    final String accessToken;
    final JsonResultCallback callback;
    final Activity activity;

    FacebookUserCallback(MainApplication application, String accessToken, JsonResultCallback callback, Activity activity) {
        this.application = application;
        this.accessToken = accessToken;
        this.callback = callback;
        this.activity = activity;
    }

    public void onCompleted(GraphUser user, Response response) {
        MainApplication.loginSource = "";
        if (response.getError() == null) {
            application.sendFacebookLogin(user, accessToken, callback, activity);
        } else if (this.activity.getClass() != LoginActivity.class) {
            // The check compares the exact class, so a subclass of LoginActivity would also take
            // this reset path.
            MainApplication.surveyInProgress = false;
            MainApplication.allowLogin = true;
            MainApplication.allowRetry = true;
            SharedPreferences.Editor editor = this.activity.getSharedPreferences("login", 0).edit();
            editor.putBoolean("loggedIn", false);
            // commit writes synchronously, so the logged-out flag is stored before LoginActivity
            // starts.
            editor.commit();
            MainApplication.loggedIn = false;
            Intent intent = new Intent(this.activity, LoginActivity.class);
            // NEW_TASK allows the launch from any activity, and CLEAR_TOP drops activities above
            // an existing LoginActivity instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory("android.intent.category.LAUNCHER");
            this.activity.startActivity(intent);
            Toast.makeText(this.activity, "Facebook login failed, error: " + response.getError().getErrorCode(), Toast.LENGTH_LONG).show();
        }
    }
}
