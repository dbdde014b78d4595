/*
 * Holds process-wide login, session and device state in static fields and drives sign-in with
 * either stored email credentials or a Facebook session, each posting device details to the
 * server. Email login replies are parsed by onLoginResponse, which reports a numeric result code
 * to a callback. onCreate must run first: it fixes the package name, base URL, user agent and
 * handler, loads the stored user id, and starts the state thread that startPinging and stopPinging
 * move between states 5 and 4. The ping timeout, the loading dialog and the current activity are
 * static, so every caller shares one copy. Helpers cover device-id hashing, Play Services checks,
 * the geo service binding and install tracking.
 */
package com.jallelin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobileapptracker.MobileAppTracker;
import com.jallelin.base.util.ApiClient;
import com.jallelin.base.util.GeoNotification;
import com.jallelin.base.util.LooperThread;
import com.jallelin.base.util.ValueChangeListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a ValueChangeListener; onChanged forwards each change notification to the handler
 * created in onCreate.
 */
public class MainApplication extends Application implements ValueChangeListener {
	
	static boolean reminderScheduled = false;

	public static Typeface appTypeface;

	public static Map<String,ArrayList<String>> stringListMap;

	public static String packageName = "";
	
	public static String baseUrl = "";
	
	public static String versionName = "";
	
	/**
	 * startPinging sets this and stopPinging clears it, so a repeated call to either only cancels
	 * the pending timeout.
	 */
	public static boolean pingStarted = false;
	
	public static boolean surveyInProgress = false;

	/**
	 * logout, stopPinging and a successful handleLoginResult all reset these to true.
	 */
	public static boolean allowLogin = true, allowRetry = true;

	public static boolean notificationSurveyPending = false;
	
	public static String notificationSurveyId = "";
	
	/**
	 * Parsed from the noHeard field of a first-login response.
	 */
	public static int noHeardValue = 0;
	
	public static ArrayList<String> heardList = new ArrayList<String>();
	
	public static boolean firstLoginDone = false;
	
	public static String userAgent = "";
	
	/**
	 * At most one timeout is pending, because every scheduling method cancels the existing Timer
	 * first, as tracked by timerActive.
	 */
	static Timer timeoutTimer;
	static boolean timerActive = false;
	public static boolean facebookLogin = false;
	
	public static boolean loggedIn = false;
	
	public static boolean loginInProgress = false;
	
	/**
	 * Static, so the dialogs and the Facebook flow read it. It stays null until setCurrentActivity
	 * is called, and while it is null the loading dialogs are skipped.
	 */
	private static Activity currentActivity = null;

	public static String facebookId, sessionId, userId, firstName, lastName, userEmail, heardFrom;
	public static boolean fbLinked = false;
	/**
	 * Sent as the merge parameter of a Facebook login and reset to 0 at the start of every email
	 * login response.
	 */
	public static int mergeChoice = 0;
	/**
	 * Raised after a successful login when the account is not linked to Facebook, the fb_alert
	 * preference is false and no first login has happened in this process.
	 */
	public static boolean showFbAlert = false;
	
	public static LooperThread stateManager;
	
	public static boolean testMode = false;
	
	/**
	 * Created in onCreate, which runs on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler handler;
	
	public static boolean surveyTimedOut = false;

	static int surveyTimeLimit;
	
	public static String loginSource = "";
	
	public static boolean hasPlayServices = false;
	/**
	 * Passed to the Play Services error dialog so that the resulting activity result can be
	 * matched to it.
	 */
	public static int playServicesRequestCode = 123213;
	public static String adId = "";
	/**
	 * When true, a successful login skips registerDeviceId.
	 */
	public static boolean inBackground = false;
	
	public MobileAppTracker mobileAppTracker;
	/**
	 * Guards reportSignupEvent so that measureSession runs at most once per tracker.
	 */
	public boolean trackerStarted;
	
	ServiceConnection serviceConnection = new LocationServiceConnection(this);
	
	/**
	 * Only null checks are made here: bindGeoService does nothing while it is set, and
	 * unbindGeoService clears it.
	 */
	GeoNotification geoNotification;
	
	public static String heardValue;
	
	// progress indicator
    public static ProgressDialog loadingDialog;

	@Override
	public void onCreate() {
		super.onCreate();

		// Captured before anything else because the typeface choice, isSurveysApp, openPlayStore
		// and reportSignupEvent all compare against it.
		packageName = this.getPackageName();

		// Only this one package gets the bundled font; every other package uses the system
		// sans-serif face.
		if(packageName.equals("com.jallelin.mycdavoice")) {
			appTypeface = Typeface.createFromAsset(this.getAssets(), "FuturaStd-Book.otf");
		} else {
			appTypeface = Typeface.SANS_SERIF;
		}

		MainApplication.heardValue = "";
		
		// Points to the live server by default and is overridden below when the installed package
		// is debuggable.
		MainApplication.baseUrl = this.getString(StringRes.appLiveURL);

		inBackground = false;
		
		// check if we're in debug mode.
		// if so, use the test server.
		try {
			ApplicationInfo applicationInformation = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo;
			// FLAG_DEBUGGABLE is set for debug builds, which switch to the test URL and turn on
			// testMode.
			if ((applicationInformation.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				MainApplication.baseUrl = this.getString(StringRes.appTestURL);
				testMode = true;
			}
		} catch (NameNotFoundException e1) {}

		// get version
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			MainApplication.versionName = pinfo.versionName;
		} catch (NameNotFoundException e) {}

		// Builds a string such as "Name/2.1 Android 4.4" from the resource name, versionName and
		// OS release. versionName must be read before this, or it stays empty.
		userAgent = this.getString(StringRes.userAgentName) + '/' + MainApplication.versionName + " Android " + android.os.Build.VERSION.RELEASE;
		
		// Mode 0 is private mode. The login file holds userid, loggedIn, fbLinked, facebookUser
		// and the stored credentials.
		SharedPreferences prefs = this.getSharedPreferences("login", 0);
		MainApplication.userId = prefs.getString("userid", "");
		MainApplication.facebookId = "";
		MainApplication.fbLinked = prefs.getBoolean("fbLinked", false);
	
		// The state thread must exist before startPinging or stopPinging call setState on it.
		MainApplication.stateManager = new LooperThread(this);
		MainApplication.stateManager.start();
		
		if(packageName.equals("com.jallelin.surveys")) {
			com.tapjoy.TapjoyConnect.requestTapjoyConnect(this.getBaseContext(), "YOUR_APP_ID", "YOUR_SECRET_KEY");
		}
		
		handler = new Handler();
		
		// Restores the logged-in flag that onLoginResponse persists and logout clears.
		MainApplication.loggedIn = prefs.getBoolean("loggedIn", false);
		
		// enable geofencing by default
		SharedPreferences settingsPrefs = this.getSharedPreferences("settings", 0);
		// The value is written only when the key is absent, so a user's later choice is never
		// overwritten on restart.
		if(!settingsPrefs.contains("geofencing")) {
			LocationManager lm = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
			settingsEditor.putBoolean("geofencing", true);
			settingsEditor.commit();
		}
		
	}
	
	/**
	 * Cancels notifications posted with ids 0 and 1 and leaves any other ids alone.
	 */
	public void clearNotifications() {
		NotificationManager nManager = (NotificationManager)(getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE));
		nManager.cancel(0);
		nManager.cancel(1);
	}
	
	/**
	 * Posts the status work to the handler made in onCreate, so it runs on the main thread
	 * whichever thread reported the change.
	 */
	@Override
	public void onChanged() {
		// make sure this occurs on the UI thread
		handler.post(new AppStatusRunnable(this));
	}
	
	/**
	 * Resets the login flags and the persisted loggedIn value, and closes any active Facebook
	 * session along with its token when Facebook login is enabled. The stored userid, email and
	 * pass stay in place.
	 */
	public void logout() {
		MainApplication.surveyInProgress = false;
		MainApplication.allowLogin = true;
		MainApplication.allowRetry = true;
		MainApplication.facebookLogin = false;
		MainApplication.facebookId = "";

		if (isFbLoginAllowed(this)) {
			Session fbSession = Session.getActiveSession();
			if (fbSession != null) {
				fbSession.closeAndClearTokenInformation();
			}
		}

		SharedPreferences loginPrefs = this.getSharedPreferences("login", 0);
		SharedPreferences.Editor loginEditor = loginPrefs.edit();
		loginEditor.putBoolean("loggedIn", false);
		loginEditor.commit();
		MainApplication.loggedIn = false;
	}
	
	/**
	 * Cancels any pending timeout first, and does the rest only if pinging has not started. With
	 * showDialog, it shows the loading dialog on the current activity unless one is already
	 * showing, and sends one ping whose handler dismisses it. It then marks pinging started and
	 * moves the state thread to state 5.
	 */
	public static void startPinging(boolean showDialog) {
		if(timerActive) {
			timeoutTimer.cancel();
			timerActive = false;
		}
		if(!MainApplication.pingStarted) {
			if(showDialog) {
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					Activity activity = MainApplication.getCurrentActivity();
					if(activity!=null) {
						loadingDialog = ProgressDialog.show(activity, "Connecting", "Please wait...", true);
					}
				}
				
				ApiClient client = new ApiClient();
				client.get("/api/user/ping", new DismissDialogResponseHandler());
			}
			MainApplication.pingStarted = true;
			MainApplication.stateManager.setState(5);
		}
	}
	
	/**
	 * @return whether this is the surveys app
	 */
	public static boolean isSurveysApp() {
		return packageName.equals("com.jallelin.surveys");
	}
	
	/**
	 * Cancels any pending timeout. If pinging was running, it clears the flag, re-enables login
	 * and retry, and moves the state thread to state 4.
	 */
	public static void stopPinging() {
		if(timerActive) {
			timeoutTimer.cancel();
			timerActive = false;
		}
		if(MainApplication.pingStarted) {
			MainApplication.pingStarted = false;
			MainApplication.allowLogin = true;
			MainApplication.allowRetry = true;
			stateManager.setState(4);
		}
	} 
	
	/**
	 * A cancelled Timer cannot be scheduled again, so a new one is created each time.
	 * SessionTimeoutTask runs once after 1000 ms unless another call here or in startPinging or
	 * stopPinging cancels it first.
	 */
	public static void scheduleTimeout() {
		if(timerActive) {
			timeoutTimer.cancel();
			timerActive = false;
		}
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new SessionTimeoutTask(), 1000L);
		timerActive = true;
	}
	
	/**
	 * loginInProgress stops overlapping calls from starting a second login until handleLoginResult
	 * clears it. The facebookUser preference, set true by sendFacebookLogin and false by login,
	 * decides which path repeats the last sign-in.
	 */
	final void autoLogin() {
		if(!loginInProgress) {
			loginInProgress = true;
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				Activity activity = MainApplication.getCurrentActivity();
				if(activity!=null) {
					loadingDialog = ProgressDialog.show(activity, "Connecting", "Please wait...", true);
				}
			}
			SharedPreferences loginPrefs = this.getSharedPreferences("login", 0);
			if(loginPrefs.getBoolean("facebookUser", false)) {
				MainApplication.loginSource = "login";
				loginWithFacebook(new FacebookAutoLoginCallback(this), getCurrentActivity());
			} else {
				// Replays the email and password stored by onLoginResponse, sending empty strings
				// if none were stored.
				login(loginPrefs.getString("email", ""), loginPrefs.getString("pass", ""), new EmailAutoLoginCallback(this), this);
			}
		}
	}
	
	/**
	 * Code 0 keeps the session and re-enables login and retry. Any other code logs out and opens
	 * LoginActivity with the code under loginfailed and, when a response is given, its msg under
	 * failmessage. In both cases ApiClient is told whether login succeeded.
	 */
	void handleLoginResult(int result, JSONObject response) {
		loginInProgress = false;
		
		// The dialog shown by autoLogin is dismissed whatever the result is.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				// swallow this exception. may occur if dialog has already been dismissed.
				e.printStackTrace();
			}
		}
		
		switch(result) {
		case 0:
			MainApplication.allowLogin = true;
			MainApplication.allowRetry = true;
			break;
		default:
			this.logout();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("loginfailed", result);
			// NEW_TASK is required because an Application context has no task to start the
			// activity in.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(response != null) {
				try {
					loginIntent.putExtra("failmessage", response.getString("msg"));
				} catch (JSONException je) {
					je.printStackTrace();
					com.crashlytics.android.Crashlytics.log("MainApplication JSONException: " + je.getMessage());
					com.crashlytics.android.Crashlytics.logException(je);
				}
			}
			this.startActivity(loginIntent);
			break;
		}
		ApiClient.loginEnded(result == 0);
	}
	
	/**
	 * Sends the credentials together with device make and model, location-provider flags,
	 * timezone, device id and advertising id. The reply goes to a LoginResponseHandler built with
	 * the username, password, context and callback.
	 */
	public void login(String username, String password, JsonResultCallback callback, Context context) {
		String deviceMake = android.os.Build.MANUFACTURER;
		String deviceModel = android.os.Build.MODEL;
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("user", username);
		params.put("pass", password);
		params.put("make", deviceMake);
		params.put("model", deviceModel);
		
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// The GPS provider state is sent as location and the network provider state as region,
		// each as "1" or "0".
		params.put("location", gpsEnabled ? "1" : "0");
		params.put("region", networkEnabled ? "1" : "0");
		
		long timezoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
		// Gives the current offset, daylight saving included, in hours by integer division; for
		// example, -18000000 ms becomes "-5".
		params.put("timezone", String.valueOf(timezoneOffset / 3600000));
		
		SharedPreferences loginPrefs = context.getSharedPreferences("login", 0);
		SharedPreferences.Editor loginEditor = loginPrefs.edit();
		// Marks the stored login as email-based so that autoLogin later replays credentials
		// instead of using Facebook.
		loginEditor.putBoolean("facebookUser", false);
		
		loginEditor.commit();
		
		params.put("deviceid", getDeviceId(context));
		
		if(hasPlayServices) {
			sendAdId(context);
		}
		
		// Carries whatever value adId holds at this point.
		params.put("adid", adId);
		
		// Cleared so that onLoginResponse stores these credentials.
		MainApplication.facebookLogin = false;
		
		ApiClient client = new ApiClient();
		client.post("/api/user/login", params, new LoginResponseHandler(this, username, password, context, callback));
	}
	
	/**
	 * This is called by the handler to actually process the login response.
	 * 
	 * @param responseText
	 * @param username
	 * @param password
	 * @param context
	 * @param callback
	 */
	final void onLoginResponse(String responseText, String username, String password, Context context, JsonResultCallback callback) {
		
		// Callback codes are 4 for merge confirmation needed, 2 for update required, 3 for any
		// other failure (with a toast), 0 for full success and 1 for logged in with new terms to
		// accept. A session_id equal to the string "false" marks every failure.
		try {
			JSONObject jsonObject = new JSONObject(responseText);
			
			String sessionValue = jsonObject.get("session_id").toString();
			
			SharedPreferences prefs = context.getSharedPreferences("login", 0);
			SharedPreferences.Editor editor = prefs.edit();
			SharedPreferences settingsPrefs = context.getSharedPreferences("settings", 0);
			SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
			
			// Reset so that a following Facebook login sends merge 0 unless something sets it
			// again.
			MainApplication.mergeChoice = 0;
			
			if ("false".equals(sessionValue)) {
				// dismiss the loading dialog, if any
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
						loadingDialog = null;
					} catch (Exception e) {
						// swallow this exception. may occur if dialog has already been dismissed.
						e.printStackTrace();
					}
				}
				
				// login failed - do we need to confirm an account merge?
				if (jsonObject.has("confirmmerge")) {
					callback.onResponse(4, jsonObject);
				} else if(jsonObject.getBoolean("update")) {
					// or have we failed because of an update?
					callback.onResponse(2, jsonObject);
					
				} else {
					// no, something else has gone wrong
					String failMessage = "There was an error on login. Please try again.";
					// An empty msg keeps the default text.
					if(jsonObject.getString("msg").length() != 0) {
						failMessage = jsonObject.getString("msg");
					}
					
					new Handler().post(new ToastRunnable(this, context, failMessage));
					
					callback.onResponse(3, null);
				}
			} else {
				// login succeeded
				sessionId = sessionValue;
				userId = jsonObject.get("user_id").toString();
				userEmail = jsonObject.get("user_email").toString();
				// Any nonzero number, for example "2", counts as linked; "0" means not linked.
				fbLinked = (Integer.parseInt(jsonObject.get("fb_linked").toString()) == 0 ? false : true);
				firstName = jsonObject.get("first").toString();
				lastName = jsonObject.get("last").toString();
				heardFrom = jsonObject.get("heard").toString();
				
				com.crashlytics.android.Crashlytics.setUserIdentifier(userId);
				
				int newTermsAvailable = 0;
				
				// An absent or null newTAC counts as 0, which means there are no new terms.
				if(!jsonObject.isNull("newTAC")) {
					newTermsAvailable = jsonObject.getInt("newTAC");
				}
				
				if(newTermsAvailable == 0) {
					// firstLogin must be present and nonzero. firstLoginDone then stays true for
					// the life of the process, which also suppresses the Facebook alert below.
					if (jsonObject.has("firstLogin") && jsonObject.getInt("firstLogin") != 0) {
						firstLoginDone = true;
						// parse noHeard value
						noHeardValue = Integer.parseInt(jsonObject.getString("noHeard"));
						LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
						boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						// When both providers are on, the GPS alert is marked as already shown.
						// Otherwise the marker is removed so the alert can appear again.
						if(gpsEnabled && networkEnabled) {
							editor.putBoolean("displayedGPSAlert", true);
						} else if(prefs.contains("displayedGPSAlert")) {
							editor.remove("displayedGPSAlert");
						}
						
						if(isSurveysApp()) {
							com.tapjoy.TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_ACTION_ID");
							MobileAppTracker mat = MobileAppTracker.getInstance();
							mat.setFacebookUserId(facebookId);
							mat.measureAction("signup");
						}
					}
					
					JSONArray heardListArray = jsonObject.getJSONArray("heardList");
					// The list is cleared before filling, so repeated logins replace it rather
					// than append to it.
					MainApplication.heardList.clear();
					if(heardListArray != null) {
						for(int i = 0; i < heardListArray.length(); i++) {
							heardList.add(heardListArray.get(i).toString());
						}
					}
					
					
					// only store credentials if this is NOT a facebook login.
					if (!facebookLogin) {
						// Credentials are stored trimmed and only for email logins, so that
						// autoLogin can replay them.
						editor.putString("email", username.trim());
						editor.putString("pass", password.trim());
					}

					editor.putString("userid", userId);
					editor.putBoolean("loggedIn", true);
					editor.putBoolean("fbLinked", fbLinked);
					settingsEditor.putBoolean("alertforgps", true);

					// The settings edits are committed here; the login editor is committed once at
					// the end, after both branches.
					settingsEditor.commit();
					
					
					// if the account isn't linked to facebook and we haven't already displayed the fb alert
					if(!prefs.getBoolean("fb_alert", false) && !fbLinked && !firstLoginDone) {
						showFbAlert = true;
					}

					MainApplication.loggedIn = true;
					
					// The callback runs after loggedIn is set, but before push registration and
					// before the login edits are committed.
					callback.onResponse(0, null);

					// With Play Services, device registration runs only in the foreground. Without
					// them, a one-time install prompt appears (never over LoginActivity), and
					// registration is requested through the c2dm REGISTER intent to the gsf
					// package.
					if(hasPlayServices) {
						if(!inBackground) {
							registerDeviceId();
						}

					} else {
						if(!settingsPrefs.getBoolean("displayedGMSAlert", false) && getCurrentActivity() != null && getCurrentActivity().getClass() != LoginActivity.class) {
							AlertDialog.Builder alert = new AlertDialog.Builder(getCurrentActivity());
				
							alert.setTitle("Google Play Services")
							.setMessage(getCurrentActivity().getResources().getString(StringRes.google_play_services_alert))
							.setPositiveButton("Install Services", new InstallServicesListener(this))
							.setNegativeButton("Cancel",new AppNoOpDialogListener(this))
							.show();
							
							// Recorded so the prompt appears only once while the settings persist.
							settingsEditor.putBoolean("displayedGMSAlert", true);
							settingsEditor.commit();
						}
						
						Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
						intent.setPackage("com.google.android.gsf");
						intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
						intent.putExtra("sender", "YOUR_SENDER_ID");
						context.startService(intent);

					}
				} else {
					// only store credentials if this is NOT a facebook login.
					if (!facebookLogin) {
						editor.putString("email", username.trim());
						editor.putString("pass", password.trim());
					}
					
					// New terms: credentials are kept but loggedIn stays false, no push
					// registration happens, and the caller gets code 1.
					callback.onResponse(1, null);
				}
			}
			// Commits the login-file edits from whichever branch ran; the failure branches make
			// none.
			editor.commit();
		} catch(JSONException je) {
			// A missing field or bad JSON ends processing here. Login-file edits made so far are
			// not committed, and the error is logged to Crashlytics.
			je.printStackTrace();
			com.crashlytics.android.Crashlytics.log("MainApplication JSONException: " + je.getMessage());
			com.crashlytics.android.Crashlytics.logException(je);
		}
	}

	/**
	 * Runs DeviceIdRegisterTask with null arguments. onLoginResponse calls it only when Play
	 * Services exist and the app is in the foreground.
	 */
	public void registerDeviceId() {
		DeviceIdRegisterTask task = new DeviceIdRegisterTask(this);
		task.execute(null, null, null);
	}
	
	/**
	 * Uses an open active session directly. Otherwise it opens one with the login UI allowed and
	 * read permissions for birthday, email and location, and continues in FacebookSessionCallback.
	 */
	public void loginWithFacebook(JsonResultCallback callback, Activity activity) {
		Session fbSession = Session.getActiveSession();
		if(fbSession != null && fbSession.isOpened()) {
			// use existing session
			requestFacebookMe(fbSession, callback, activity);
		} else {
			// create session and/or prompt for login
			Session.openActiveSession(activity, true,
					Arrays.asList("user_birthday","email","user_location"),
					new FacebookSessionCallback(this, callback, activity));
		}
	}
	
	/**
	 * Requests the signed-in user asynchronously. The token is captured now and handed to
	 * FacebookUserCallback along with the callback and activity.
	 */
	final void requestFacebookMe(Session session, JsonResultCallback callback, Activity activity) {
		final String token = session.getAccessToken();
		Request.newMeRequest(session, new FacebookUserCallback(this, token, callback, activity)).executeAsync();
	}
	
	/**
	 * Sends the same device parameters as login, plus the Facebook id, names, token, mergeChoice
	 * and the email stored by the last email login. It marks the stored login as Facebook-based
	 * and sets facebookLogin and facebookId before posting. Any exception is only printed, and if
	 * it is thrown before the post, no request is sent.
	 */
	void sendFacebookLogin(GraphUser user, String token, JsonResultCallback callback, Activity activity) {
		try {
			SharedPreferences loginPrefs =  activity.getSharedPreferences("login", 0);
			
			String deviceMake = android.os.Build.MANUFACTURER;
			String deviceModel = android.os.Build.MODEL;
			String userEmail = loginPrefs.getString("email", "");
			
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("useremail", userEmail);
			params.put("facebookid", user.getId());
			params.put("firstname", user.getFirstName());
			params.put("lastname", user.getLastName());
			params.put("token", token);
			params.put("merge", Integer.toString(mergeChoice));
			params.put("make", deviceMake);
			params.put("model", deviceModel);
			
			LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			params.put("location", gpsEnabled ? "1" : "0");
			params.put("region", networkEnabled ? "1" : "0");
			
			long timezoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
			params.put("timezone", String.valueOf(timezoneOffset / 3600000));
			
			SharedPreferences.Editor loginEditor = loginPrefs.edit();
			loginEditor.putBoolean("facebookUser", true);
			loginEditor.commit();
			
			params.put("deviceid", getDeviceId(activity));
			
			if(hasPlayServices) {
				sendAdId(activity);
			}
			
			params.put("adid", adId);
			
			MainApplication.facebookLogin = true;
			
			MainApplication.facebookId = user.getId();
			
			ApiClient client = new ApiClient();
			client.post("/api/user/facebook", params, new FacebookLoginResponseHandler(this, userEmail, activity, callback));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens this package's store listing through a market URI; if that fails, a short toast
	 * reports it.
	 */
	public static void openPlayStore(Context context) {
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
			context.startActivity(marketIntent);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(context,"Could not launch Google Play.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Get the device id for this device.
	 * 
	 * @param context
	 * @return the serial number, a SHA-1 hash of the wifi MAC address, or an empty string
	 */
	public static String getDeviceId(Context context) {
		
		// "android_id" is only a marker meaning there is no usable serial, and the method never
		// returns it.
		String serialId = "android_id";
		
		// if serial not present, or 'unknown' is used, we'll use a different ID
		if(android.os.Build.VERSION.SDK_INT >= 9) {
			serialId = android.os.Build.SERIAL;
		}
		
		if("".equals(serialId) || "unknown".equals(serialId)) {
			serialId = "android_id";
		}
		
		if("".equals(serialId) || "unknown".equals(serialId) || "android_id".equals(serialId)) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		     if(manager != null) {
		    	 String macAddress = manager.getConnectionInfo().getMacAddress();  
		    	 // Accepts six two-digit hex groups separated by ':' or '-', rejects the all-zero
		    	 // address, and returns the SHA-1 of the MAC as 40 uppercase hex characters. Any
		    	 // other value yields an empty id.
		    	 if(macAddress != null && macAddress.matches("^([0-9a-fA-F]{2}[:-]){5}([0-9a-fA-F]{2})$") && !macAddress.matches("^(0{2}[:-]){5}0{2}$")) {
		    		 serialId = sha1Hex(macAddress);
		    	 } else {
		    		 serialId = "";
		    	 }
		     } else {
		    	 serialId = "";
		     }
		}
		
		return serialId;
	}
	
	/**
	 * Runs AdvertisingIdTask with null arguments; nothing is returned here.
	 */
	public static void sendAdId(Context context) {
		AdvertisingIdTask task = new AdvertisingIdTask(context);
		task.execute(null, null, null);
	}
	
	/**
	 * Each digest byte becomes two uppercase hex digits, negative bytes included (-1 gives "FF"),
	 * so SHA-1's 20 bytes give 40 characters. If SHA-1 or UTF-8 is unavailable, the error is
	 * printed and an empty string is returned.
	 */
	public static String sha1Hex(String plaintext) {
		String sha1Text = "";
			
		MessageDigest mdSha1;
		try {
			mdSha1 = MessageDigest.getInstance("SHA-1");
			byte[] sha1Bytes = mdSha1.digest(plaintext.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();        
	        for (byte b : sha1Bytes) {
	        	sb.append(String.format("%02X", b));
	        }
	        sha1Text = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			
		return sha1Text;
	}
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * An instance method that writes the static field, so the last caller's activity applies to
	 * the whole process.
	 */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
	
	/**
	 * Reads a string resource. Only "true", in any letter case, enables Facebook login; any other
	 * value disables it.
	 */
	public static boolean isFbLoginAllowed(Context context) {
		if (!Boolean.parseBoolean(context.getString(StringRes.allow_fb_login))) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Binds with BIND_AUTO_CREATE and also starts the service, so it keeps running after an unbind
	 * until it is stopped. Nothing happens while geoNotification is set.
	 */
	final void bindGeoService() {
		if(geoNotification == null){
			Intent intent = new Intent(MainApplication.this, GeoNotification.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(intent);
		}
	}
	
	/**
	 * Stops the service on every call and unbinds only when isUnbind is true. It then clears
	 * geoNotification so that bindGeoService will bind again.
	 */
	void unbindGeoService(boolean isUnbind) {
		Intent intent = new Intent(MainApplication.this, GeoNotification.class);	 
		stopService(intent);
	 
		if(isUnbind){
			unbindService(serviceConnection);
		}
		 
		geoNotification = null;
	}
	
	/**
	 * message is a string resource id. The dialog is not cancelable, so back or outside taps do
	 * not close it and the user must pick settings or cancel.
	 */
	public static void showLocationAlert(Context context, int message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
		alert.setTitle("Location Alerts")
		.setMessage(context.getString(message))
		.setPositiveButton("Go to Settings", new LocationSettingsListener(context))
		.setNegativeButton("Cancel", new NoOpDialogListener())
		.setCancelable(false);
		
		alert.create().show();
	}
	
	public static void checkPlayServices(Activity activity) {
		// API 8 and below are treated as lacking Play Services without any check.
		if (Build.VERSION.SDK_INT <= 8) {
			MainApplication.hasPlayServices = false;
		} else {
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			
			MainApplication.hasPlayServices = (status == ConnectionResult.SUCCESS);
			
			if (!MainApplication.hasPlayServices) {
				// The error dialog is null when the user cannot resolve the problem, so it is
				// shown only when present.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, playServicesRequestCode);
		        if (dialog != null) {
		            dialog.show();
		        }
		    } else {
		    	// On success, the advertising id is fetched right away.
		    	sendAdId(activity);
		    }
		}
	}
	
	/**
	 * Sets up tracking once per instance: referral sources come from the activity, a non-empty
	 * stored userId marks an existing user, and the ad-info runnable runs on a new thread.
	 */
	public void initTracker(Activity activity) {
		if(mobileAppTracker == null) {
			MobileAppTracker.init(this.getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
			mobileAppTracker = MobileAppTracker.getInstance();
			
			mobileAppTracker.setReferralSources(activity); 
			
			if(userId != null && userId.length() > 0) {
				mobileAppTracker.setExistingUser(true);
			}
			trackerStarted = false;
			
			Thread t = new Thread(new AdInfoRunnable(this));
			t.start();
		}
	}
	
	/**
	 * measureSession runs at most once, only in the surveys package, and only after initTracker
	 * has created the tracker.
	 */
	public void reportSignupEvent() {
		if(this.packageName.equals("com.jallelin.surveys") && mobileAppTracker != null && !trackerStarted) {
			mobileAppTracker.measureSession();
			trackerStarted = true;
		}
	}
}
