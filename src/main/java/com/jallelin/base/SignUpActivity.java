/*
 * Inflates the sign-up layout, wires the done button and keeps package-private references to the
 * five text fields, so code in the same package can read what the user typed.
 */
package com.jallelin.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Sign-up form screen. This class only binds views; SignUpSubmitClickListener handles the done button.
 */
public class SignUpActivity extends BaseActivity {

	Button doneButton;
	LinearLayout formBlock;
	
	EditText firstNameEdit;
	EditText lastNameEdit;
	EditText emailEdit;
	EditText passwordEdit;
	EditText confirmPasswordEdit;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.signup);
		
		doneButton = (Button) findViewById(ViewIds.sign_done_button);
		doneButton.setOnClickListener(new SignUpSubmitClickListener(this));
		doneButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);
		
		// Only the com.jallelin.mycdavoice package swaps in the alternate patterned button
		// background; other packages keep the layout's default.
		if (MainApplication.packageName.equals("com.jallelin.mycdavoice")) {
	    	doneButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.cnt_button_patterned_with_selection_alt));
	    }
		
		formBlock = (LinearLayout) findViewById(ViewIds.sign_formblock);
		
		firstNameEdit = (EditText) findViewById(ViewIds.sign_firstname_edittext);
		lastNameEdit = (EditText) findViewById(ViewIds.sign_lastname_edittext);
		emailEdit = (EditText) findViewById(ViewIds.sign_email_edittext);
		passwordEdit = (EditText) findViewById(ViewIds.sign_password_edittext);
		confirmPasswordEdit = (EditText) findViewById(ViewIds.sign_confirm_password_edittext);
	}
	
}
