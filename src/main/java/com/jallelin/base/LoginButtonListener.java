/*
 * Click handler for the login button. When MainApplication.isFbLoginAllowed is true for the
 * activity, it opens EmailLoginActivity for a result under request code 2. Otherwise it reads the
 * email and password fields and calls LoginActivity.login directly.
 */
package com.jallelin.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class LoginButtonListener implements View.OnClickListener {
    final LoginActivity loginActivity;
    ProgressDialog progressDialog;

    LoginButtonListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        progressDialog = null;
    }

    public void onClick(View v) {
        if (MainApplication.isFbLoginAllowed(loginActivity)) {
            Intent intent = new Intent(this.loginActivity, EmailLoginActivity.class);
            this.loginActivity.startActivityForResult(intent, 2);
        } else {
            String username = this.loginActivity.emailField.getText().toString();
            String password = this.loginActivity
                    .passwordField.getText().toString();
            // If either field is empty, a toast is shown and no login request is sent.
            if ((username == null) || (password == null) || (username.length() <= 0) || (password.length() <= 0)) {
                Toast.makeText(this.loginActivity.getApplicationContext(), "Please enter your username and password!", Toast.LENGTH_LONG).show();
            } else {
                this.loginActivity.login(username, password);
            }
        }
    }
}
