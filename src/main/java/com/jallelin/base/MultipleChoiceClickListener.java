package com.jallelin.base;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import org.json.JSONException;

/**
 * Click handler for one radio button of a MultipleChoiceQuestionView. It clears the owner's
 * selection, checks this button, and may undo that when location is off.
 */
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
		owner.clearSelection();
		button.setChecked(true);

		// This empty default never equals "1", so a failed lookup skips the location check.
		String code = "";
		try {
			// The button's position in radioButtons selects the entry in options, so both lists
			// must be kept in the same order.
			code = owner.options.getString(owner.radioButtons.indexOf(button));
		} catch (JSONException e) {
			e.printStackTrace();
			com.a.a.d.c("questionMultipleChoice JSONException: " + e.getMessage());
			com.a.a.d.a(e);
		}

		// Selecting option "1" needs both location providers enabled
		if (this.requireGps && code.equals("1")) {
			String service = Context.LOCATION_SERVICE;
			LocationManager manager = (LocationManager) owner.activity8.getSystemService(service);

			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
					|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false) {
				MainApplication.showLocationAlert(owner.activity8, StringRes.gps_settings_message);
				button.setChecked(false);
			}
		}

		if (owner.scrollable) {
			owner.activity8.getScrollView().fullScroll(View.FOCUS_DOWN);
		}
	}
}
