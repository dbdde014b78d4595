package com.jallelin.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Records the pause time and sets surveyTimedOut when the screen has been away longer than surveyTimeLimit
 * minutes.
 */
public class SurveyBaseActivity extends BaseActivity {
	@Override
	public void onResume()
	{
		super.onResume();
		
		SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		Date dateObj = new Date(System.currentTimeMillis());
		// With no stored pause, the default is now, so timeDelta is 0.
		long pauseTime = prefs.getLong("surveyPause", dateObj.getTime());
		long currentTime = dateObj.getTime();
		long timeDelta = currentTime - pauseTime;

		// surveyTimeLimit is in minutes: 5 gives 300000 ms. A value of 0 turns the check off.
		long timeout = MainApplication.surveyTimeLimit * 60L * 1000L;
		
		if (timeDelta > timeout && timeout != 0) {
			MainApplication.surveyTimedOut = true;
		}
	}
	
	@Override 
	public void onPause()
	{
		super.onPause();
		
		SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);		
		Date dateObj = new Date(System.currentTimeMillis());
		long lastTime = dateObj.getTime();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("surveyPause", lastTime);
		editor.commit();
	}
}
