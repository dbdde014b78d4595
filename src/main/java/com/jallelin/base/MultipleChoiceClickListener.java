/*
 * Turns a tap on one radio option of a multiple-choice question into a selection. It clears the
 * owner's selection and checks the tapped button. When the question requires GPS and the option id
 * is "1", it undoes that check and shows an alert unless both GPS and network location are
 * enabled. A scrollable owner is then scrolled to the bottom.
 */
package com.jallelin.base;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

class MultipleChoiceClickListener implements View.OnClickListener {

	final RadioButton button;
	final MultipleChoiceQuestionView owner;
	final boolean requireGps;

	MultipleChoiceClickListener(MultipleChoiceQuestionView owner, RadioButton button, boolean requireGps) {
		this.owner = owner;
		this.button = button;
		this.requireGps = requireGps;
	}

	@Override
	public void onClick(View v) {
		// Clearing before checking leaves the tapped button as the only one this click selects.
		owner.clearSelection();
		button.setChecked(true);

		// The button's tag holds its option id.
		String code = (String) button.getTag();

		// Selecting option "1" needs both location providers enabled
		if (this.requireGps && code.equals("1")) {
			String service = Context.LOCATION_SERVICE;
			LocationManager manager = (LocationManager) owner.questionActivity.getSystemService(service);

			// Both providers must be on; either one being off is enough to refuse option "1".
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
					|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false) {
				MainApplication.showLocationAlert(owner.questionActivity, StringRes.gps_settings_message);
				// Unchecking reverts the tap, so option "1" stays unselected until location
				// settings are changed and the user taps again.
				button.setChecked(false);
			}
		}

		// The scroll runs even when the GPS check refused the selection.
		if (owner.scrollable) {
			owner.questionActivity.getScrollView().fullScroll(View.FOCUS_DOWN);
		}
	}
}
