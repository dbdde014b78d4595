/*
 * Passes each FacebookException reported by the picker fragment straight to
 * FacebookFriendPickerActivity.handleError; which fragment reported it is not used.
 */
package com.jallelin.base;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;

class FriendPickerErrorListener implements PickerFragment.OnErrorListener
{
	final FacebookFriendPickerActivity activity;

	FriendPickerErrorListener(FacebookFriendPickerActivity theActivity)
	{
		activity = theActivity;
	}

	public void onError(PickerFragment<?> fragment, FacebookException error) 
	{
		activity.handleError(error);
	}
}
