package com.jallelin.base;

import android.app.Activity;

/**
 * The lifecycle shared by the app's screens. A resumed screen becomes the current activity and
 * starts pinging (state 5); a paused one schedules the timeout that sets state 4, which the next
 * screen's onResume cancels.
 */
public class BaseActivity extends Activity {

	@Override
	public void onResume() {
		super.onResume();
		((MainApplication) getApplication()).setCurrentActivity(this);
		// Only a logged-in user has a session to check with the ping.
		MainApplication.startPinging(MainApplication.loggedIn);
	}

	@Override
	public void onPause() {
		super.onPause();
		MainApplication.scheduleTimeout();
	}
}
