/*
 * Click listener that clears LoginActivity.facebookLoginInProgress and opens SignUpAgreeActivity
 * with the update and hideAgree extras both false. The flag is reset before the new activity
 * starts, so it is already false when that activity runs.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

class OpenSignUpAgreementClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    OpenSignUpAgreementClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void onClick(View v) {
        LoginActivity.facebookLoginInProgress = false;
        Intent intent = new Intent(loginActivity, SignUpAgreeActivity.class);
        intent.putExtra("update", false);
        intent.putExtra("hideAgree", false);
        loginActivity.startActivity(intent);
    }
}
