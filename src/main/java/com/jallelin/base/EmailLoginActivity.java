/*
 * Shows the e-mail login form: the login button gets a LoginSubmitClickListener and the forgot
 * button an EmailLoginForgotClickListener, both bound to this activity.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/*
 * E-mail login form; hands "email" and "password" back to LoginActivity (request 2)
 */
public class EmailLoginActivity extends BaseActivity {
	EditText emailField, passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.email_login);

		// Kept as fields so code that is given this activity can read what was typed.
		emailField = (EditText) findViewById(ViewIds.login_email_edit_text);
		passwordField = (EditText) findViewById(ViewIds.login_password_edit_text);
		((Button) findViewById(ViewIds.login_button)).setOnClickListener(new LoginSubmitClickListener(this));
		((Button) findViewById(ViewIds.forgot_button)).setOnClickListener(new EmailLoginForgotClickListener(this));
	}
}
