/*
 * Validates the change-password form and, when the form passes, posts the old and new passwords to
 * the change-password endpoint, with PasswordChangeCallback handling the reply. The checks run in
 * order, and the first failure shows a long toast and stops. They reject a blank old or verify
 * field, then a verify field that differs from the new one, then a length under 5.
 */
package com.jallelin.base;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jallelin.base.util.ApiClient;

class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordActivity activity;

    ChangePasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.oldPasswordField = (EditText) activity.findViewById(ViewIds.change_password_password);

        activity.newPasswordField = (EditText) activity.findViewById(ViewIds.new_password_field);
        activity.verifyPasswordField = (EditText) activity.findViewById(ViewIds.verify_password_field);

        String oldPassword = activity.oldPasswordField.getText().toString();
        String newPassword = activity.newPasswordField.getText().toString();
        String verifyPassword = activity.verifyPasswordField.getText().toString();

        // A blank new password is caught as well, because it would then have to equal the blank
        // verify field.
        if (oldPassword.equals("") || verifyPassword.equals("")) {
            Toast.makeText(activity.getApplicationContext(), "Password fields cannot be blank.", Toast.LENGTH_LONG).show();
        } else if (!verifyPassword.equals(newPassword)) {
            Toast.makeText(activity.getApplicationContext(), "New password and verify password do not match.", Toast.LENGTH_LONG).show();
        } else if (activity.newPasswordField.getText().length() < 5 || activity.verifyPasswordField.getText().length() < 5) {
            Toast.makeText(activity.getApplicationContext(), "Your password must be more than 5 characters.", Toast.LENGTH_LONG).show();
        } else {
            // The submit button stays disabled, and nothing in this class enables it again.
            activity.submitButton.setEnabled(false);

            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

            params.put("oldpass", oldPassword);
            params.put("newpass", newPassword);

            ApiClient apiClient = new ApiClient();

            apiClient.post("/api/user/changepass", params, new PasswordChangeCallback(this));
        }
    }
}
