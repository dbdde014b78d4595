/*
 * Keeps the ranking of a rank-order question. Checking a box appends its tag to the owner's
 * rankedTags unless maxRanks is already reached, and unchecking removes it. Then every box's
 * button is redrawn with its 1-based position in that list, or blank if it has none.
 */
package com.jallelin.base;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jallelin.base.util.RankNumberDrawable;

class RankOrderCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RankOrderQuestion owner;

	RankOrderCheckListener(RankOrderQuestion owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		String tag = (String) buttonView.getTag();

		if (isChecked) {
			// A maximum of 0 means no limit; otherwise the box is unchecked again once that many
			// ranks exist.
			if ((this.owner.maxRanks != 0) && (this.owner.rankedTags.size() >= this.owner.maxRanks)) {
				buttonView.setChecked(false);
			} else {
				this.owner.rankedTags.add(tag);
			}
		} else {
			// Removal shifts later tags down. For example, ranks A, B, C with A removed make B
			// rank 1 and C rank 2, and the redraw below shows this.
			this.owner.rankedTags.remove(this.owner.rankedTags.indexOf(tag));
		}

		// Update icons of all checkboxes
		for (int i = 0; i < this.owner.rankBoxes.size(); i++) {

			CheckBox checkBox = this.owner.rankBoxes.get(i);
			float scale = this.owner.getResources().getDisplayMetrics().density;
			// The icon is 12 dp high; at density 2 that is 24 pixels, matching the size used when
			// the boxes were built.
			int height = (int) (12 * scale);
			tag = (String) checkBox.getTag();
			int color = this.owner.questionActivity.getResources().getColor(ColorIds.app_color);
			if (this.owner.rankedTags.contains(tag)) {
				checkBox.setButtonDrawable(new RankNumberDrawable(String.valueOf(this.owner.rankedTags.indexOf(tag) + 1), height,
						color));
			} else {
				checkBox.setButtonDrawable(new RankNumberDrawable("", height, color));
			}
		}
	}

}
