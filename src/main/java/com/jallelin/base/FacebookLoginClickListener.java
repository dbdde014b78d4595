/*
 * View click listener that starts the Facebook login flow by calling loginWithFacebook on the
 * LoginActivity it was built with.
 */
package com.jallelin.base;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    FacebookLoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void onClick(View v) {
        this.loginActivity.loginWithFacebook();
    }
}
