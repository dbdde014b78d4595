/*
 * Forwards each finished edit of a watched text field to the owning question view's updateTotal;
 * the before and during callbacks do nothing.
 */
package com.jallelin.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the total and the status text after every edit.
 */
class MultiWayTextWatcher implements TextWatcher {
	final MultiWayQuestionView owner;

	MultiWayTextWatcher(MultiWayQuestionView owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// By this point the edit has already been applied, so updateTotal runs against the changed
		// text.
		owner.updateTotal();
	}
}
