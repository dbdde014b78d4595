/*
 * Shows and edits the user's profile: first and last name, a read-only email, a geofencing toggle
 * with a location-status row, and an optional Facebook link button. onCreate binds views and
 * listeners, and after first login it may ask for or submit a "heard" answer. onResume fills the
 * fields from MainApplication and syncs the toggles, and only then attaches the shared text
 * watcher, which onPause removes again. Changes are posted to /api/profile/save from onPause and
 * onBackPressed, but only while skipSave is false. updateGpsState derives the location-status row
 * from the geofencing toggle and the two location providers.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.jallelin.base.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
	/**
	 * Static, like instance, so it points at the view of the most recently created profile screen.
	 */
	public static EditText emailEdit;
	EditText firstNameEdit;	
	EditText lastNameEdit;
	TextView gpsInfoText;
	LinearLayout gpsLayout;
	LinearLayout gpsInfoLayout;
	LinearLayout gpsStatusLayout;
	Button facebookLinkButton;
	ProgressDialog progressDialog;
	LocationManager locationManager;
	ImageView warningSign;
	ToggleButton gpsToggle;
	ToggleButton gpsToggleAlt;
	TextWatcher textWatcher;
	/**
	 * Saving in onPause and onBackPressed happens only when this is false; nothing in this class
	 * clears it, so it starts out blocking saves.
	 */
	boolean skipSave = true;
	/**
	 * True only while updateGpsState runs, which covers the setChecked call it makes on
	 * gpsToggleAlt and any checked-change callback that call fires.
	 */
	boolean updating = false;
	public static ProfileActivity instance;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.profile);
        
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A later onCreate overwrites this static reference with the newer screen.
        instance = this;
        
    	emailEdit = (EditText)findViewById(ViewIds.profile_email_edittext);
    	// The email can't be edited here, though saveProfile still sends its current text.
    	emailEdit.setEnabled(false);
    	firstNameEdit = (EditText)findViewById(ViewIds.profile_first_name_edittext);
    	lastNameEdit = (EditText)findViewById(ViewIds.profile_last_name_edittext);
    	gpsInfoText = (TextView)findViewById(ViewIds.gpsInfo);
    	gpsLayout = (LinearLayout)findViewById(ViewIds.gps_layout);
    	gpsInfoLayout = (LinearLayout)findViewById(ViewIds.gpsinfo_layout);
    	gpsStatusLayout = (LinearLayout)findViewById(ViewIds.gps_status_layout);
    	facebookLinkButton = (Button)findViewById(ViewIds.facebook_link_button);
    	warningSign = (ImageView)findViewById(ViewIds.warning_sign);

        gpsToggle = (ToggleButton) findViewById(ViewIds.gpsToggle);
        gpsToggleAlt = (ToggleButton) findViewById(ViewIds.gpsToggle2);

        gpsToggleAlt.setOnCheckedChangeListener(new LocationStatusToggleListener(this));
        gpsToggleAlt.setOnClickListener(new LocationSettingsClickListener(this));
        
        // Mode 0 is private mode; the same "settings" file supplies the geofencing flag that
        // onResume reads.
        SharedPreferences prefs = getSharedPreferences("settings", 0);

        gpsToggle.setOnCheckedChangeListener(new GeofencingToggleListener(this,prefs));
        facebookLinkButton.setOnClickListener(new LinkFacebookClickListener(this));
        
        // The link button is hidden once an account is linked, or when Facebook login isn't
        // allowed for this app.
        if (MainApplication.fbLinked || !MainApplication.isFbLoginAllowed(this)) {
        	facebookLinkButton.setVisibility(View.GONE);
        }

        // With noHeardValue 0, the picker appears only for packages other than the two named ones,
        // and only when no heard value is stored yet; any other noHeardValue opens help and clears
        // firstLoginDone instead. A stored heard value is then submitted: for example, heardValue
        // "radio" in another package skips the dialog and is sent with noConfirm true, while in
        // either named package it is sent with noConfirm false.
        if (MainApplication.firstLoginDone) {
			// if noHeard = 0 and no value has been set
			if (MainApplication.noHeardValue == 0) {
				if (!MainApplication.packageName.equals("com.jallelin.surveys") &&
					!MainApplication.packageName.equals("com.jallelin.yousay") &&
					MainApplication.heardValue.length() == 0) 
				{
					showHeardDialog();
				}
			} else {
				openHelp();
				MainApplication.firstLoginDone = false;
			}
        	
        	if (MainApplication.heardValue.length() > 0) {
        		boolean noConfirm = !MainApplication.packageName.equals("com.jallelin.surveys") && !MainApplication.packageName.equals("com.jallelin.yousay");
        		submitHeard(MainApplication.heardValue, null, noConfirm);
        	}
        }
        
        // Created here but attached only in onResume, after the fields are filled.
        textWatcher = new ProfileTextWatcher(this);
	}

	final void openHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Turns heardList into the item array; the dialog can't be cancelled, so it closes only when
	 * an item is picked, which HeardDialogListener handles.
	 */
	private void showHeardDialog() {
		String[] array = new String[MainApplication.heardList.size()];
		array = MainApplication.heardList.toArray(array);

		AlertDialog dialog = new AlertDialog.Builder(this)		
		    .setTitle("How did you hear about us?")
		    .setItems(array, new HeardDialogListener(this))
		    .setCancelable(false)
		    .create();
		
		dialog.show();
	}
		
	/**
	 * dialog may be null. It is passed as-is to PickHeardResponseHandler along with noConfirm.
	 */
	final void submitHeard(String str, ProgressDialog dialog, boolean noConfirm) {
		// Posts str as the single "heard" form field and leaves the outcome to
		// PickHeardResponseHandler.
		ApiClient client = new ApiClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		
		params.put("heard", str);
		client.post("/api/profile/pickheard", params, new PickHeardResponseHandler(this, dialog, noConfirm));
	}
	
	/**
	 * submitHeard is passed through to ProfileSaveResponseHandler. Every caller in this class passes 0.
	 */
	public void saveProfile(int submitHeard) {
		// All three fields travel as one JSON string in the "data" form field; for example, names
		// A and B give {"first":"A","last":"B","email":...}.
		JSONObject json = new JSONObject();
		
		try {
			json.put("first", firstNameEdit.getText().toString());
			json.put("last", lastNameEdit.getText().toString());
			json.put("email", emailEdit.getText().toString());
			
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("data", json.toString());
			
			ApiClient client = new ApiClient();
			
			client.post("/api/profile/save", params, new ProfileSaveResponseHandler(this, submitHeard));
			
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("ProfileActivity JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 235 only rechecks location: when both the GPS and network providers are on,
		// the geofencing toggle is turned on. Results for the Play Services request code are
		// ignored, and any other code goes to the active Facebook session so its login flow can
		// complete.
		if (requestCode == 235) {				
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && 
					locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				gpsToggle.setChecked(true);
			}
		} else if (requestCode != MainApplication.playServicesRequestCode) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	public void linkFacebook() {
		// The dialog is held in a field rather than a local, so it outlives this method while the
		// Facebook session opens asynchronously.
		progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Linking");
        progressDialog.setMessage("Linking with facebook");
        progressDialog.show();
        
        Session.getActiveSession();
        // Passing true lets the Facebook SDK show its login UI; FacebookLinkSessionCallback
        // receives this screen.
        Session.openActiveSession(this, true, new FacebookLinkSessionCallback(this));
	}
	
	final void updateGpsState() {
        updating = true;

		// Warning case: geofencing is on but the GPS or network provider is off. The row then
		// shows the warning text and icon, and the second toggle is unchecked, untinted and
		// enabled so it can be pressed. Otherwise that toggle is checked, tinted with a fixed
		// colour filter and disabled.
		if (gpsToggle.isChecked() && (
				!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
				!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) 
		{
        	gpsInfoText.setText(getResources().getText(StringRes.gps_profile_info_warning));
        	gpsInfoText.setGravity(Gravity.LEFT);
        	warningSign.setVisibility(View.VISIBLE);
        	gpsToggleAlt.setChecked(false);
        	gpsToggleAlt.getBackground().setColorFilter(null);
            // onResume sets the left compound drawable before it calls this method, so index 0
            // holds a drawable on that path.
            gpsToggleAlt.getCompoundDrawables()[0].setColorFilter(null);
        	gpsToggleAlt.setTextColor(getResources().getColor(ColorIds.black_color));
    		gpsToggleAlt.setEnabled(true);
        } else {
        	gpsInfoText.setText(getResources().getText(StringRes.gps_profile_info));
        	gpsInfoText.setGravity(Gravity.CENTER);
        	warningSign.setVisibility(View.GONE);
        	gpsToggleAlt.setChecked(true);
        	gpsToggleAlt.getBackground().setColorFilter(0x73FFFFFF, PorterDuff.Mode.SCREEN);
            Drawable d = gpsToggleAlt.getCompoundDrawables()[0];
            // mutate gives this drawable its own state, so the colour filter doesn't spread to
            // other drawables loaded from the same resource.
            d.mutate();
            d.setColorFilter(0x73FFFFFF, PorterDuff.Mode.MULTIPLY);
        	gpsToggleAlt.setEnabled(false);
        }

        updating = false;
	}
	
    @Override
    public void onResume() {
    	super.onResume();

        SharedPreferences prefs = getSharedPreferences("settings", 0);
        
        // A missing key counts as off. Calling setChecked here fires GeofencingToggleListener
        // whenever the state actually changes.
        if (prefs.getBoolean("geofencing", false)) {
        	gpsToggle.setChecked(true);
        	gpsStatusLayout.setVisibility(View.VISIBLE);
        } else {
        	gpsToggle.setChecked(false);
        	gpsStatusLayout.setVisibility(View.GONE);
        }

        // Each toggle gets the thumbs-up icon when checked and thumbs-down otherwise; gpsToggleAlt
        // still has its earlier state here, because updateGpsState runs after this.
        if (gpsToggle.isChecked()) {
        	Drawable drawableUp = this.getResources().getDrawable(DrawableIds.thumbsupicon);
    		gpsToggle.setCompoundDrawablesWithIntrinsicBounds(drawableUp, null, null, null);
    	} else {
    		Drawable drawableDown = this.getResources().getDrawable(DrawableIds.thumbsdownicon);
    		gpsToggle.setCompoundDrawablesWithIntrinsicBounds(drawableDown, null, null, null);
    	}
    	
    	if (gpsToggleAlt.isChecked()) {
        	Drawable drawableUp = this.getResources().getDrawable(DrawableIds.thumbsupicon);
    		gpsToggleAlt.setCompoundDrawablesWithIntrinsicBounds(drawableUp, null, null, null);
    	} else {
    		Drawable drawableDown = this.getResources().getDrawable(DrawableIds.thumbsdownicon);
    		gpsToggleAlt.setCompoundDrawablesWithIntrinsicBounds(drawableDown, null, null, null);
    	}
    	
    	emailEdit.setText(MainApplication.userEmail);
    	firstNameEdit.setText(MainApplication.firstName);
    	lastNameEdit.setText(MainApplication.lastName);
    	
    	updateGpsState();
    	        
    	// Watchers are added after setText so that filling the fields doesn't trigger them;
    	// because onPause removes them, each resume leaves exactly one copy attached.
    	firstNameEdit.addTextChangedListener(textWatcher);
    	lastNameEdit.addTextChangedListener(textWatcher);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	firstNameEdit.removeTextChangedListener(textWatcher);
    	lastNameEdit.removeTextChangedListener(textWatcher);        
    	
    	if (!skipSave) {
    		saveProfile(0);
    	}

        // Hide keyboard if open
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the first-name field's window token, which covers this
        // whole window.
        imm.hideSoftInputFromWindow(firstNameEdit.getWindowToken(), 0);
    }
    
    @Override
    public void onBackPressed() {
    	if (!skipSave) {
    		saveProfile(0);
    	}
    	
    	// The save comes first; then the timeout is scheduled and login and retry are reopened,
    	// before super finishes the screen.
    	MainApplication.scheduleTimeout();
    	MainApplication.allowLogin = true;
    	MainApplication.allowRetry = true;
    	
    	super.onBackPressed();
    }
}
