/*
 * Ends the picker with RESULT_OK, or shows a Facebook error in a dialog whose button goes to
 * FriendPickerConfirmListener with false.
 */
package com.jallelin.base;

import android.app.AlertDialog;

import com.facebook.FacebookException;

/*
 * Facebook friend picker; its Done and error listeners call back here
 */
public class FacebookFriendPickerActivity extends BaseActivity {
	final void finishSelection() {
		// No result data is attached; the caller learns only that selection finished.
		setResult(RESULT_OK);
		finish();
	}

	final void handleError(FacebookException error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringRes.error_dialog_title).setMessage(error.getMessage())
		.setPositiveButton(StringRes.error_dialog_button_text, new FriendPickerConfirmListener(this, false));
		builder.show();
	}
}
