/*
 * Submits a finished survey. onCreate reads the answers, media paths, surveyId, kicked, title and
 * message from the intent, then calls submitSurvey at once. submitSurvey rebuilds the request on
 * every call: it adds existing media files while retryCount is below 3, adds the last known
 * location and the kicked value, resets the screen to its progress state and posts to
 * /api/survey/end/<surveyId> through SubmitResponseHandler. Back is ignored while the done button
 * is hidden, which is the case from the start of each submission.
 */
package com.jallelin.base;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallelin.base.util.ApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSurveyActivity extends BaseActivity {
	TextView messageView;
	TextView titleView;
	TextView retryView;
	ProgressBar progressBar;
	Button doneButton;
	int retryCount;
	String surveyId;
	String title;
	String message;
	String answerJson;
	String kicked;
	JSONObject mediaAnswers;
	com.loopj.android.http.RequestParams requestParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.submit_survey);
		
		messageView = (TextView)findViewById(ViewIds.message_view);
    	titleView = (TextView)findViewById(ViewIds.title_view);
    	retryView = (TextView)findViewById(ViewIds.retryView);
    	progressBar = (ProgressBar)findViewById(ViewIds.progress_bar);
    	doneButton = (Button)findViewById(ViewIds.done_button);
    	
    	// The answers pass through unparsed and are sent as the "data" field.
    	answerJson = getIntent().getExtras().getString("answerJsonArray");
    	kicked = getIntent().getExtras().getString("kicked");
		surveyId = getIntent().getExtras().getString("surveyId");
		message = getIntent().getExtras().getString("message");
		title = getIntent().getExtras().getString("title");
		// Starting empty means that a malformed mediaAnswers extra leaves no media and the short
		// timeout.
		mediaAnswers = new JSONObject();
		// Here retryCount only gates media uploads; this class sets it to 0 and never changes it
		// afterwards.
		retryCount = 0;
		
		try {
			mediaAnswers = new JSONObject(getIntent().getExtras().getString("mediaAnswers"));
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("SubmitSurveyActivity JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
	        	
		submitSurvey();
	}
	
	public void submitSurvey() {
		// A fresh params object on each call keeps fields from an earlier attempt, such as media
		// files or an old location, out of a retry.
		if (requestParams != null) {
			requestParams = null;
		}
		requestParams = new com.loopj.android.http.RequestParams();
		requestParams.put("data", answerJson);
		
		// From retryCount 3 on, the request carries no media files, only data, location and
		// kicked.
		if (retryCount < 3) {
			try {
				Iterator<?> keys = mediaAnswers.keys();
				while(keys.hasNext()){
					String st = (String)keys.next();
					// Each mediaAnswers value is a file path, and its key becomes the upload field
					// name. A missing file is skipped, as it would fail the whole upload.
					File f = new File(mediaAnswers.getString(st));
					if (f.exists()) {
						requestParams.put(st, f);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("SubmitSurveyActivity JSONException: " + e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		String provider;
		// GPS is used when enabled; otherwise the network provider is asked even if it is off, and
		// a null result simply omits the location fields.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		
		// Get last location from provider
		Location loc = locationManager.getLastKnownLocation(provider);
		
		// Load into params
		if (loc != null) {
			// The fix time is formatted in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String date = format.format(loc.getTime());
	        
			requestParams.put("lat", String.valueOf(loc.getLatitude()));
			requestParams.put("long", String.valueOf(loc.getLongitude()));
			requestParams.put("hacc", String.valueOf(loc.getAccuracy()));
			// vacc is always sent as "0".
			requestParams.put("vacc", "0");
			requestParams.put("time", date);
		}
		
		requestParams.put("kicked", kicked);
		
		// Resets the screen to its in-progress state; the hidden done button also stops
		// onBackPressed from leaving until the button is shown again.
		messageView.setVisibility(View.INVISIBLE);
		retryView.setVisibility(View.INVISIBLE);
		titleView.setText("Submitting Survey...");
		titleView.setTextAppearance(this, StyleRes.submission);
		doneButton.setText("Done");
		doneButton.setVisibility(View.INVISIBLE);
		doneButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);
		progressBar.setVisibility(View.VISIBLE);
		
		ApiClient client = new ApiClient();
		// The timeout is 20000 ms, or 180000 ms when mediaAnswers has any entry, even if its files
		// are skipped or retryCount has reached 3.
		int time = 20000;
		if (mediaAnswers.length() > 0) {
			time = 180000;
		}
		client.setTimeout(time);
		client.post("/api/survey/end/" + surveyId, requestParams, new SubmitResponseHandler(this));
	}
	
	@Override
	public void onBackPressed()
	{
		if (doneButton.getVisibility() == View.VISIBLE) {
			super.onBackPressed();	
		}
	}
}
