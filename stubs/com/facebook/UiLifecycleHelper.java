// Stands in for the Facebook SDK 3.x UiLifecycleHelper: nothing is pending, so only onCreate acts.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	// As in the SDK, an activity with the helper always has an active session.
	public void onCreate(Bundle savedInstanceState) {
		if (Session.activeSession == null) {
			Session.activeSession = new Session();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
