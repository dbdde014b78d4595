/*
 * Forwards the picker fragment's Done button to FacebookFriendPickerActivity.finishSelection, the
 * same call the confirm dialog makes when doneOnConfirm is set.
 */
package com.jallelin.base;

import com.facebook.widget.PickerFragment;

class FriendPickerDoneListener implements PickerFragment.OnDoneButtonClickedListener 
{
	final FacebookFriendPickerActivity activity;

	FriendPickerDoneListener(FacebookFriendPickerActivity theActivity)
	{
		activity = theActivity;
	}

	public void onDoneButtonClicked(PickerFragment<?> fragment) 
	{
		activity.finishSelection();
	}
}
