// Stands in for the Facebook SDK 3.x PickerFragment (its listener interfaces).
package com.facebook.widget;

import com.facebook.FacebookException;

public abstract class PickerFragment<T> {
	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}
}
