/*
 * Routes on startup by login state and then finishes, so this activity is never left on the back
 * stack. When not logged in, it posts a logout request with a plain response handler, clears local
 * login state through MainApplication.logout, and opens LoginActivity; otherwise it opens
 * MainTabActivity.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.crashlytics.android.Crashlytics;
import com.jallelin.base.util.ApiClient;

public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Crash reporting starts only for one package build, and never in test mode.
		if(MainApplication.packageName.equals("com.jallelin.surveys") && !MainApplication.testMode) {
			Crashlytics.start(this);
		}
		
		if(MainApplication.loggedIn== false) {
			MainApplication m = (MainApplication) getApplication();
			
			//Logout
			ApiClient api = new ApiClient();
			api.post("/api/user/logout", new RequestParams(), new AsyncHttpResponseHandler());
			
			m.logout();
			
			Intent intent = new Intent(this, LoginActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish(); 
			
		} else {
			Intent intent = new Intent(this, MainTabActivity.class);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

}
