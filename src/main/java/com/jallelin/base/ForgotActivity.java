/*
 * Shows the password-recovery screen: it wires the submit button to ForgotSubmitClickListener with
 * this activity and prefills the email field from the "login" preferences, so the address saved at
 * the last login appears without retyping. The field is left empty when no email is saved.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class ForgotActivity extends Activity {
	
	EditText emailField;
	Button loginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.forgot);
		
		loginButton = (Button)findViewById(ViewIds.login_button);
		
		//Set alternate background and selection
		if(MainApplication.packageName.equals("com.jallelin.mycdavoice")) {
			loginButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.cnt_button_patterned_with_selection_alt));
		}
		
		loginButton.setOnClickListener(new ForgotSubmitClickListener(this));
		loginButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);
		
		emailField = (EditText)findViewById(ViewIds.forgot_email);
		
		SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
		emailField.setText(settings.getString("email", ""));
	}
}
