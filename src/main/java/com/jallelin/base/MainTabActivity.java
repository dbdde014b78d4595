/*
 * Hosts the main three-tab screen (profile, surveys, earned), where each tab is an embedded
 * activity, along with the options menu they share. onCreate builds the tabs and picks the opening
 * tab from the launch extras. onResume then handles notification extras, login state, and the
 * one-time Facebook and location prompts. Menu choices lead to share, survey-code and payout
 * flows, whose server calls go through ApiClient with a separate response handler each. Facebook
 * sharing relies on a UiLifecycleHelper that is created only when MainApplication.isSurveysApp()
 * is true, and every lifecycle callback forwards to it under that same check.
 */
package com.jallelin.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.loopj.android.http.RequestParams;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.jallelin.base.util.ApiClient;

/*
 * Main UI elements for the main tabbed interface
 */
@TargetApi(11)
public class MainTabActivity extends TabActivity {
	/**
	 * Static, so one TabHost reference is shared across instances. onCreateOptionsMenu and
	 * onResume read or set its current tab: index 0 is profile, 1 is surveys and 2 is earned, in
	 * the order the tabs are added below.
	 */
	private static TabHost tabHost;
	
	/**
	 * Created in onCreate only when MainApplication.isSurveysApp() is true. Every forwarding call
	 * in the lifecycle methods repeats that check before touching it, and shareLinkOnFacebook uses
	 * it to track the native share dialog.
	 */
	UiLifecycleHelper lifecycleHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tabs);

		// Tracking is set up only for the com.jallelin.surveys package.
		if(MainApplication.packageName.equals("com.jallelin.surveys")) {
			MainApplication app = ((MainApplication) getApplication());
			app.initTracker(this);
		}

		// Check for Google Play Services
		MainApplication.checkPlayServices(this);
		
		tabHost = getTabHost();
		
		if (Build.VERSION.SDK_INT >= 11) {
			// The tab-change listener is attached only on API 11 and later.
			tabHost.setOnTabChangedListener(new TabChangeListener(this));
		}
		
		// Setup the profile tab
		StateListDrawable profileIconStates = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, so the selected (grey) icon must
		// be added before the enabled (white) one. In the other order, a selected tab is also
		// enabled, would match the enabled state first and would show the white icon.
		profileIconStates.addState(new int[] {android.R.attr.state_selected},
				getResources().getDrawable(DrawableIds.ic_tab_profile_grey));
		profileIconStates.addState(new int[] { android.R.attr.state_enabled }, 
				getResources().getDrawable(DrawableIds.ic_tab_profile_white));
		
		Intent profileIntent = new Intent().setClass(this, ProfileActivity.class);
		// The content is an Intent, so TabActivity runs ProfileActivity inside the tab through its
		// LocalActivityManager; the tag "profile" names the tab.
		TabSpec profileSpec = tabHost.newTabSpec("profile").setIndicator("Profile", profileIconStates).setContent(profileIntent);
		tabHost.addTab(profileSpec);
			// Setup the survey tab
			StateListDrawable surveyIconStates = new StateListDrawable();
			surveyIconStates.addState(new int[] {android.R.attr.state_selected},
					getResources().getDrawable(DrawableIds.ic_tab_surveys_grey));
			surveyIconStates.addState(new int[] { android.R.attr.state_enabled }, 
					getResources().getDrawable(DrawableIds.ic_tab_surveys_white));
			
			Intent surveysIntent = new Intent().setClass(this, NewSurveysActivity.class);
			TabSpec surveysSpec = tabHost.newTabSpec("surveys").setIndicator("Surveys", surveyIconStates).setContent(surveysIntent);
			tabHost.addTab(surveysSpec);
			
			// Setup the earned tab
			StateListDrawable earnedIconStates = new StateListDrawable();
			earnedIconStates.addState(new int[] {android.R.attr.state_selected},
					getResources().getDrawable(DrawableIds.ic_tab_earned_grey));
			earnedIconStates.addState(new int[] { android.R.attr.state_enabled }, 
					getResources().getDrawable(DrawableIds.ic_tab_earned_white));
			
			Intent earnedIntent = new Intent().setClass(this, EarnedActivity.class);
			TabSpec earnedSpec = tabHost.newTabSpec("earned").setIndicator("Earned", earnedIconStates).setContent(earnedIntent);
			tabHost.addTab(earnedSpec);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
			// With no extras at all, the surveys tab (index 1) opens.
			tabHost.setCurrentTab(1);
		} else {
			// A notification launch leaves the current tab as it is here; onResume later switches
			// to the surveys tab and records the pending survey.
			if((bundle.containsKey("notification"))) {
				
			} else {
				// Bundle.getInt returns 0 when "tab" is absent, so extras without it open the
				// profile tab; for example, tab=2 opens Earned.
				int tabIndex = bundle.getInt("tab");
				tabHost.setCurrentTab(tabIndex);				
			}
		}
		
		if(MainApplication.isSurveysApp()) {
			// Passing null registers no session status callback. The helper's onCreate runs right
			// away so it can restore its state from savedInstanceState.
			lifecycleHelper = new UiLifecycleHelper(this, null);
			lifecycleHelper.onCreate(savedInstanceState);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// On the Earned tab (index 2), "Pay Now" is the first item added, so getItem(0) refers to
		// it.
		if(tabHost.getCurrentTab() == 2) {
			menu.add(0, 7, 0, "Pay Now");
			
			if(Build.VERSION.SDK_INT >= 11) {
				// setShowAsAction exists only from API 11, so older devices get an icon on the
				// item instead.
				menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				menu.getItem(0).setIcon(DrawableIds.ic_tab_surveys_grey);
			}
		// Add survey code option if this is the surveys, jdpa or yousay app
		} else if(MainApplication.packageName.equals("com.jallelin.surveys") || MainApplication.packageName.equals("com.jallelin.jdpa") || MainApplication.packageName.equals("com.jallelin.yousay")) {
			menu.add(0, 6, 0, "Enter Code");
			
			int index = 0;
			if(tabHost.getCurrentTab() == 2) {
				index = 1;
			}
			
			if(Build.VERSION.SDK_INT >= 11) {
				menu.getItem(index).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				menu.getItem(index).setIcon(DrawableIds.ic_tab_surveys_grey);
			}
		}
		
		// The item ids 1 to 7 used in this method are the cases switched on in
		// onOptionsItemSelected, so changing an id needs the matching case changed too.
		menu.add(0, 1, 0, "Change Password").setIcon(android.R.drawable.ic_lock_lock);
		// The tell-a-friend item is left out for com.jallelin.jdpa.
		if(!MainApplication.packageName.equals("com.jallelin.jdpa")){
			menu.add(0, 2, 0, getResources().getString(StringRes.tell_a_friend)).setIcon(android.R.drawable.ic_dialog_email);
		}
		menu.add(0, 4, 0, "Help").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 5, 0, "Terms & Conditions");
		menu.add(0, 3, 0, "Logout").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every path returns true, including ids with no case, so no item is passed on to the
		// superclass.
		switch(item.getItemId()) {
		// Change password
		case 1:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			this.startActivity(intent);
			break;
		// Tell a friend
		case 2:
			showShareOptions();
			break;
		// Logout
		case 3:
			// Logout sets the same state 3 that onResume sets when the user is not logged in;
			// below API 11 the activity also finishes itself.
			MainApplication.stateManager.setState(3);
			if(Build.VERSION.SDK_INT < 11) {
				finish();
			}
			break;
		case 4:
			Intent intentHelp = new Intent(this, HelpActivity.class);
			this.startActivity(intentHelp);
			break;
		case 5:
			Intent intentTerms = new Intent(this, SignUpAgreeActivity.class);
			intentTerms.putExtra("update", true);
			intentTerms.putExtra("hideAgree", true);
			this.startActivity(intentTerms);
			break;
		case 6: 
			showSurveyCodeDialog();
			
			break;
		case 7:
			// The tab's embedded activity is looked up through the LocalActivityManager. The
			// payout button is clicked only when that activity is an EarnedActivity and its
			// payoutInProgress flag is false, so tapping again during a payout does nothing.
			LocalActivityManager lam = getLocalActivityManager();
			if(lam.getCurrentActivity().getClass().equals(EarnedActivity.class)) {
				EarnedActivity actv = (EarnedActivity) lam.getCurrentActivity();
				
				if(!actv.payoutInProgress) {
					actv.payoutButton.performClick();
				}	
			}
			break;
		}
		return true;
	}
	
	private void showShareOptions() {
		CharSequence[] options;
		
		// Facebook sharing is offered only when Facebook login is allowed. com.jallelin.mycdavoice
		// also gets text messages; every other app gets e-mail only.
		if(MainApplication.isFbLoginAllowed(this)) {
			// E-mail is position 0 in every array, and ShareOptionClickListener receives the
			// clicked position, so the order of these arrays and that listener must agree.
			options = new CharSequence[] {"E-mail", "Facebook", "Text Message"};
		} else if(MainApplication.packageName.equals("com.jallelin.mycdavoice")){
			options = new CharSequence[] {"E-mail", "Text Message"};
		} else {
			options = new CharSequence[] {"E-mail"};
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(StringRes.tell_a_friend));
		builder.setItems(options, new ShareOptionClickListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	final void fetchShareMessage() {
		ApiClient client = new ApiClient();
		// Posts with empty params; SmsShareResponseHandler handles the reply.
		client.post("/api/profile/sharemessage", new RequestParams(), new SmsShareResponseHandler(this));
	}
	
	final void shareOnFacebook() {
		FacebookPostCompleteListener dialogListener = new FacebookPostCompleteListener(this);
		
		Session session = Session.getActiveSession();
		// A session that is open, or whose token was just refreshed, shares right away. Any other
		// state, including no session, opens one with login UI, and sharing continues from
		// FacebookPostSessionCallback.
		if(session != null && (session.getState() == SessionState.OPENED || session.getState() == SessionState.OPENED_TOKEN_UPDATED)) {
			shareLinkOnFacebook(Session.getActiveSession(), lifecycleHelper, getApplicationContext(), this, dialogListener);
		} else {
			Session.openActiveSession(this, true, new FacebookPostSessionCallback(this, dialogListener));
		}
	}
	
	/**
	 * Static, with every dependency passed in, so it needs no instance of this activity. The
	 * native dialog's result comes back through lifecycleHelper.onActivityResult, so listener is
	 * used only on the web-dialog path.
	 */
	public static void shareLinkOnFacebook(Session session, UiLifecycleHelper lifecycleHelper, Context context, Activity activity, WebDialog.OnCompleteListener listener) {
		// Use the native share dialog when available, otherwise the web feed dialog
		if (FacebookDialog.canPresentShareDialog(context, 
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog dialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setLink(context.getString(StringRes.facebook_share_link))
					.setPicture(context.getString(StringRes.facebook_share_image))
					.setName(context.getString(StringRes.facebook_share_name))
					.setDescription(context.getString(StringRes.facebook_msg))
					.build();
			
			// trackPendingDialogCall lets the helper match the later activity result to this
			// dialog.
			lifecycleHelper.trackPendingDialogCall(dialog.present());
		} else {
			// The web feed dialog gets the same link, picture, name and description, passed as
			// Bundle entries.
			Bundle post = new Bundle();
			post.putString("link", context.getString(StringRes.facebook_share_link));
			post.putString("picture", context.getString(StringRes.facebook_share_image));
			post.putString("name", context.getString(StringRes.facebook_share_name));
			post.putString("description", context.getString(StringRes.facebook_msg));
			
			new WebDialog.FeedDialogBuilder(activity, session, post)
				.setOnCompleteListener(listener)
				.build()
				.show();
		}
	}
	
	private void showSurveyCodeDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Reuses the e-mail dialog layout and changes only the hint, so the survey code is read
		// from the same EditText id.
		View toSend = inflater.inflate(LayoutIds.email_dialog, null);
		EditText codeInput = (EditText) toSend.findViewById(ViewIds.email_share_edittext);
		
		codeInput.setHint("Survey code");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("If you have a survey code, please type it in");
		builder.setView(toSend);
		
		// SurveyCodeDialogListener gets the EditText itself so it can read the code at the moment
		// the button is pressed.
		builder.setPositiveButton("Start Survey", new SurveyCodeDialogListener(this, codeInput))
		.setNegativeButton("Cancel", new CloseDialogListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	final void checkSurveyPosition(String code) {
		ApiClient client = new ApiClient();
		RequestParams params = new RequestParams();
		// The entered code is sent as "surveyId"; SurveyCodeResponseHandler handles the reply.
		params.put("surveyId", code);
		
		client.post("/api/survey/poscheck", params, new SurveyCodeResponseHandler(this));
	}
	
	final void showEmailDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View toSend = inflater.inflate(LayoutIds.email_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Type E-mail address:");
		builder.setView(toSend);
		
		// The whole inflated view is passed so the listener can find the address field in it.
		builder.setPositiveButton("Share", new EmailShareDialogListener(this, toSend));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	final void updateEmail(String email) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		
		ApiClient client = new ApiClient();
		// The address goes as the "email" param; ShareEmailResponseHandler handles the reply.
		client.post("/api/profile/email", params, new ShareEmailResponseHandler(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(MainApplication.isSurveysApp()) {
			// The helper sees the result before the superclass, so a pending native share dialog
			// can report through FacebookShareCallback.
			lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookShareCallback(this));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 235 or the Play Services request code are kept from the
		// Facebook session; every other result is passed to it.
		if(requestCode != 235 && requestCode != MainApplication.playServicesRequestCode) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper.onPause();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper.onDestroy();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper.onResume();
		}
		
		if(MainApplication.packageName.equals("com.jallelin.surveys")) {
			MainApplication app = ((MainApplication) getApplication());
			app.reportSignupEvent();
			AppEventsLogger.activateApp(this);
		}
		
		// allowLogin, which NewSurveysActivity.loadSurveys sets to false, is set back to true on
		// every resume here.
		MainApplication.allowLogin = true;
		MainApplication.allowRetry = true;	
		
		// The "login" preferences hold the "fb_alert" and "displayedGPSAlert" flags. Both are
		// written with commit, so they are stored before the next resume checks them.
		SharedPreferences settings = getSharedPreferences("login", 0);
		
		// If logged out
		if(!MainApplication.loggedIn) {
			// When not logged in, this moves the state manager to 3, just as Logout does.
			MainApplication.stateManager.setState(3);
			if(Build.VERSION.SDK_INT < 11) {
				finish();
			}
		}
		
		// Check for tab bundle data
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("notification")) {				
				// The id is kept for NewSurveysActivity.startPendingSurvey, which checks that
				// survey and then clears both values.
				MainApplication.notificationSurveyPending = true;
				MainApplication.notificationSurveyId = bundle.getString("notificationid");
				
				tabHost.setCurrentTab(1);
								
				// Removing the extra makes this branch run once; otherwise every later resume
				// would queue the same survey again.
				getIntent().removeExtra("notification");
			}
		}
		
		// Check to see if Facebook Login is allowed
		if(MainApplication.isFbLoginAllowed(this)) {
			// showFbAlert is cleared in memory and "fb_alert" is stored, so the link prompt
			// appears only once.
			if(MainApplication.showFbAlert) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Link Facebook").setMessage("Would you like to link your account with facebook?")
				.setNegativeButton("No", new DeclineFacebookLinkListener(this))
						.setPositiveButton("Link", new LinkFacebookPromptListener(this));
						
						AlertDialog alert = builder.show();
						
						// Don't show the alert again
						MainApplication.showFbAlert = false;
						
						SharedPreferences.Editor edit = settings.edit();
						edit.putBoolean("fb_alert", true);
						edit.commit();
			}
		}

		// On the first resume without the stored flag, the location alert is shown. The normal
		// message is chosen only when both the GPS and network providers are on; later resumes
		// take the geofencing reminder branch instead.
		if(!settings.contains("displayedGPSAlert")) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			String locationAlertMsg;
			
			if(gpsEnabled && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationAlertMsg = this.getString(StringRes.location_alert_msg);
			} else {
				locationAlertMsg = this.getString(StringRes.location_disabled_alert_msg);
			}
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle("Location Alerts") 
			.setMessage(locationAlertMsg) 
			.setNegativeButton("OK", new CancelDialogListener(this));
			
			AlertDialog dialog = builder.show();
			
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean("displayedGPSAlert", true);
			
			edit.commit();
		} else {
			SharedPreferences geofenceSettings = getSharedPreferences("settings", 0);
			
			// The reminder applies only when geofencing is on in the "settings" preferences and
			// MainApplication.firstLoginDone is false.
			if(geofenceSettings.getBoolean("geofencing", false) && !MainApplication.firstLoginDone) {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				
				
				// Remind at most once a day (in seconds)
				final long currentTime = System.currentTimeMillis() / 1000;
				// Times are in seconds. A stored 1000 with a current time of 90000 gives 1000 <
				// 3600, so the alert shows if GPS is off and the new time is saved. A missing
				// value reads as 0, which passes the time test on the first check.
				if(geofenceSettings.getLong("gpsTimedAlert", 0) < currentTime - 86400L && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					MainApplication.showLocationAlert(this, StringRes.gps_disabled);
					
					SharedPreferences.Editor editor = geofenceSettings.edit();
					editor.putLong("gpsTimedAlert", currentTime);
					editor.commit();
				}
			}
		}
	}
}
