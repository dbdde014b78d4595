/*
 * Shows the change-password layout and gives its submit button a ChangePasswordClickListener bound
 * to this activity, which handles the submission.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class ChangePasswordActivity extends BaseActivity {
	// ChangePasswordClickListener looks the fields up on every tap.
	EditText oldPasswordField, newPasswordField, verifyPasswordField;
	Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.change_password);

		submitButton = (Button) findViewById(ViewIds.change_password_submit);
		submitButton.setOnClickListener(new ChangePasswordClickListener(this));
	}
}
