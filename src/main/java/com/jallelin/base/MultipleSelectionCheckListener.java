/*
 * Applies a multiple-selection question's rules whenever one of its checkboxes becomes checked;
 * unchecking events do nothing. It finds the option by the id stored in the box's tag. An
 * exclusive option ("ex" = "1") clears every other box, and checking a normal option after an
 * exclusive one clears the exclusive one. It then unchecks the box if the owner's maximum is
 * exceeded.
 */
package com.jallelin.base;

import android.widget.CompoundButton;

import org.json.JSONException;
import org.json.JSONObject;

class MultipleSelectionCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MultipleSelectionQuestion owner;

	MultipleSelectionCheckListener(MultipleSelectionQuestion owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		try {
			if (isChecked) {

				// Headers get no checkbox, so the option is found by the id in the box's tag.
				JSONObject jsonObject = null;
				// The loop stops at the first option whose id equals the tag; HEADER entries are
				// simply passed over because their id never matches a box tag.
				for (int i = 0; jsonObject == null; i++) {
					if (this.owner.options.getJSONObject(i).getString("id").equals(buttonView.getTag())) {
						jsonObject = this.owner.options.getJSONObject(i);
					}
				}
				// An option without "ex" counts as non-exclusive.
				String ex = (jsonObject.isNull("ex")) ? "0" : jsonObject.getString("ex");

				// exclusive
				if (ex.equals("1")) {
					// Everything is unchecked first and this box rechecked after, so the exclusive
					// option ends as the only checked box.
					this.owner.uncheckAll();
					buttonView.setChecked(true);
					this.owner.exclusiveSelected = true;
				}
				// other option
				else if (this.owner.exclusiveSelected == true) {
					// Checking a normal option while an exclusive one is on wipes the exclusive
					// choice, leaving only the new box.
					this.owner.uncheckAll();
					buttonView.setChecked(true);
					this.owner.exclusiveSelected = false;
				}

				// Example: with a maximum of 3 and three boxes already checked, a fourth makes the
				// count 4, which is over 3, so it is unchecked. An exclusive box is kept whatever
				// the count.
				if (this.owner.isSelectionAllowed() || ex.equals("1")) {
					buttonView.setChecked(true);
				} else {
					buttonView.setChecked(false);
				}

			}
		} catch (JSONException e) {
			com.crashlytics.android.Crashlytics.log("questionMultipleSelection JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}

	}

}
