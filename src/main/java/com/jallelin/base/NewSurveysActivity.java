/*
 * Shows the list of available surveys and starts the one the user picks. Each resume calls
 * loadSurveys when MainApplication.allowLogin is set. loadSurveys clears that flag, empties the
 * list and requests a new one from the server; the flag is set again by updateEmptyView on an
 * empty list or by onBackPressed. Location fixes go to LocationUpdateListener, coordinates are
 * posted to the location endpoint, and rows are sorted with SurveyStyleComparator before the
 * adapter is told to redraw.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.facebook.Session;
import com.jallelin.base.util.ApiClient;
import com.jallelin.base.util.LoadingView;
import com.jallelin.base.util.SurveyListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/*
 * New surveys list
 */
public class NewSurveysActivity extends BaseActivity {
	boolean locationRequested;
    /**
     * The adapter's backing list. Each row is a string map whose "name", "payout" and "style"
     * entries feed the row view, and whose other keys are read by toSurveyBundle.
     */
    ArrayList<HashMap<String, String>> surveys;
    ListView listView;
	SurveyListAdapter surveyAdapter;
    ProgressBar loadingBar;
    LocationManager locationManager;
    LocationListener locationListener;
    LoadingView loadingView;
    
    // Gives the list's listeners access to the survey bundle
    static Bundle bundleForSurvey(NewSurveysActivity activity, HashMap map) {
    	return activity.toSurveyBundle(map);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(LayoutIds.new_survey);
    	
    	locationRequested = false;
    	
    	// Initialize location check
    	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	
    	// Create custom survey page
    	surveys = new ArrayList<HashMap<String, String>>();
    	listView = (ListView) findViewById(ViewIds.new_survey_listview);
    	
    	// Configure the survey list adapter
    	surveyAdapter = new SurveyListAdapter(this, surveys, LayoutIds.survey_listview, new String[] { "name", "payout", "style" }, new int[] { ViewIds.survey_name, ViewIds.survey_data});
    	
    	listView.setCacheColorHint(Color.BLACK); // Prevents flash
    	listView.setDrawSelectorOnTop(true);
    	listView.setAdapter(surveyAdapter);
    	listView.setOnItemClickListener(new SurveyItemClickListener(this));
    	
    	loadingBar = (ProgressBar) findViewById(ViewIds.loadingBar); 
    	// The progress bar starts hidden; loading progress is shown through loadingView.
    	loadingBar.setVisibility(View.INVISIBLE);
    	
    	loadingView = (LoadingView) findViewById(ViewIds.loading_view);
    }
    
    private void checkSurvey(String surveyId) {
    	ApiClient client = new ApiClient();
    	RequestParams params = new RequestParams();
		params.put("surveyId", surveyId);
		client.post("/api/survey/surveycheck", params, new SurveyLaunchHandler(this));
    }
    
    public void loadSurveys() {	   	
		// Clearing allowLogin stops onResume from starting a second load while this one is
		// outstanding.
		MainApplication.allowLogin = false;

		// Clear the list
		if(!surveys.isEmpty()) {
			surveys.clear();
			// Sorting the now-empty list also calls notifyDataSetChanged, so the old rows
			// disappear before the new request is sent.
			sortSurveys();
		}   	        

		loadingView.setVisibility(View.VISIBLE);
   	 	loadingView.setText("Loading Surveys");
   	 	
		ApiClient client = new ApiClient();

		// SurveyListHandler handles the reply.
		client.get("/api/survey/list", new SurveyListHandler(this));
	
    }
 
    final void startPendingSurvey() {
    	MainApplication.notificationSurveyPending = false;
    	// The stored id is passed first and then cleared, together with the pending flag, so the
    	// pending survey is used up.
    	checkSurvey(MainApplication.notificationSurveyId);
    	MainApplication.notificationSurveyId = "";
    }
    
    public void requestLocation() {
    	loadingView.setText("Checking Location");
    	
		locationListener = new LocationUpdateListener(this);
		Criteria locationCriteria = new Criteria();
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		
		// Fine accuracy is requested and only enabled providers are considered; getBestProvider
		// returns null when none qualifies.
		String providerName = locationManager.getBestProvider(locationCriteria, true);
		
		if(providerName != null && locationManager.isProviderEnabled(providerName)) {
			
			// A minimum time of 0 and a distance of 0 ask for every update. The listener stays
			// registered until onDestroy removes it.
			locationManager.requestLocationUpdates(providerName, 0L, 0.0f, locationListener);
		
			updateEmptyView();
		} else {
			// With no usable provider, the loading view is hidden at once.
			loadingView.setVisibility(View.INVISIBLE);
			updateEmptyView();
		
		}
    }
    
    public void fetchSurveysForLocation(Location loc) {
    	RequestParams params = new RequestParams();
    	
    	// Coordinates are sent as decimal strings under "lat" and "long"; LocationSurveysHandler
    	// handles the reply.
    	params.put("lat", Double.toString(loc.getLatitude()));
    	params.put("long", Double.toString(loc.getLongitude()));
    	
    	ApiClient client = new ApiClient();
    	
    	client.post("/api/survey/location", params, new LocationSurveysHandler(this));

    }
    
    final void sortSurveys() {
    	// The sort happens in place on the adapter's own list, so notifyDataSetChanged is enough
    	// to redraw it.
    	Collections.sort(surveys, new SurveyStyleComparator(this));
		surveyAdapter.notifyDataSetChanged();
    }
    
    final void updateEmptyView() {
    	// Only an empty list changes anything: it re-enables loading and sets the no-surveys text
    	// as the list's empty view.
    	if(surveys.size() == 0) {
    		MainApplication.allowLogin = true;
    		TextView view = (TextView)findViewById(ViewIds.no_surveys_text);
    		listView.setEmptyView(view);
    	}
    }
    
    // Builds the launch extras for a survey list entry
    private Bundle toSurveyBundle(HashMap<String, String> payload) {
    	Bundle b = new Bundle();
    	
    	// Row keys map to launch extras under different names, such as "survey_id" to "surveyId"
    	// and "thankYouText" to "tyMessage".
    	b.putString("surveyId", payload.get("survey_id"));
    	b.putString("surveyName", payload.get("name"));
    	b.putString("surveyDesc", payload.get("survey_desc"));
    	b.putString("questionIndex", "");
    	b.putString("answerData", "");
    	b.putString("tyMessage", payload.get("thankYouText"));
    	b.putString("tyTitle", payload.get("thankYouTitle"));
    	b.putString("termMessage", payload.get("terminateText"));
    	b.putString("termTitle", payload.get("terminateTitle"));
    	b.putString("timeLimit", payload.get("timeLimit"));
    	b.putString("demo", payload.get("demo"));
    	b.putString("backSupport", payload.get("backSupport"));
    	
    	// A row without "payout" gets "0", so that extra is always present.
    	if(payload.containsKey("payout"))
    		b.putString("payout", payload.get("payout"));
    	else
    		b.putString("payout", "0");
    	
    	return b;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same rule as the main tab screen: results with request code 235 or the Play Services
		// request code skip the Facebook session.
		if(requestCode != 235 && requestCode != MainApplication.playServicesRequestCode) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	this.getSharedPreferences("settings", 0).edit();
    	
    	// Reloads only while allowLogin is set, which loadSurveys clears until the list is found
    	// empty or the user goes back.
    	if(MainApplication.allowLogin)
	    	loadSurveys();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	locationRequested = false;
    }
    
    @Override
    protected void onDestroy() {
    	// Updates are removed only if requestLocation created a listener.
    	if(locationListener != null && locationManager != null)
    		locationManager.removeUpdates(locationListener);
    	super.onDestroy();
    }
    
    @Override
	public void onBackPressed() {
    	// Going back schedules the timeout and restores both flags before the normal back handling
    	// runs.
    	MainApplication.scheduleTimeout();
    	MainApplication.allowLogin = true;
    	MainApplication.allowRetry = true;
    	super.onBackPressed();
	}
}
