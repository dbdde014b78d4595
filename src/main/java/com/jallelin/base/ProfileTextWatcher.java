package com.jallelin.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit of the name fields clears skipSave, so leaving the screen saves the profile.
 */
class ProfileTextWatcher implements TextWatcher {
	final ProfileActivity activity;

	ProfileTextWatcher(ProfileActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.skipSave = false;
	}
}
