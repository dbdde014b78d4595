/*
 * Login screen that signs the user in with email and password or, when allowed, with Facebook.
 * Both login paths show the shared MainApplication.loadingDialog and hand MainApplication a result
 * handler. handleResponse maps a numeric code (0 success, 1 terms, 2 update, 3 failed, 4 link
 * accounts) to navigation or dialogs. Intent extras can request an automatic login or replay a
 * failure code. onActivityResult re-enters login when other screens return. The static
 * facebookLoginInProgress flag decides which path autoLogin takes.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.crashlytics.android.Crashlytics;
import com.jallelin.base.util.FontEditText;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	Handler handler = new Handler();
	
	/**
	 * Assigned only when Facebook login is not allowed; otherwise both fields stay null.
	 */
	public FontEditText emailField, passwordField;
	/**
	 * Static, so it is shared by all instances. onCreate resets it, loginWithFacebook sets it, and
	 * login clears it.
	 */
	public static boolean facebookLoginInProgress = false;
	public Button facebookLoginButton;
	public Button loginButton;
	public Button forgotButton;
	/**
	 * Separate from the shared MainApplication.loadingDialog. Only the Facebook branch of
	 * autoLogin creates it, and handleResponse dismisses both.
	 */
	ProgressDialog progressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.login);
        
        //Check PLAY SERVICES
        MainApplication.checkPlayServices(this);
        
        // Tracker setup runs only for this package build.
        if (MainApplication.packageName.equals("com.jallelin.surveys"))
        	((MainApplication) getApplication()).initTracker(this);
        
        progressDialog = null;
        
        loginButton = (Button) findViewById(ViewIds.login_button);
        loginButton.setOnClickListener(new LoginButtonListener(this));
        forgotButton = (Button) findViewById(ViewIds.forgot_button);
        forgotButton.setOnClickListener(new ForgotPasswordClickListener(this));
        
        // When Facebook login is allowed, the email and password fields are not looked up; the
        // else branch restores them from preferences instead.
        if(MainApplication.isFbLoginAllowed(this)) {
        	facebookLoginButton = (Button) findViewById(ViewIds.facebook_login_button);
        	facebookLoginButton.setOnClickListener(new FacebookLoginClickListener(this));
        	facebookLoginButton.setText("Login");
        	
        	ImageView imageView = (ImageView) findViewById(ViewIds.background_image);
        	
        	if(MainApplication.packageName.equals("com.jallelin.surveys")){
        		TextView label = (TextView) findViewById(ViewIds.name_text_view);
        		TextView label2 = (TextView) findViewById(ViewIds.beheard_text_view);
        		
        		TypedArray items = getResources().obtainTypedArray(ArrayIds.login);
        		
        		// nextInt(10) gives 0-9, and dividing by 3.0 and rounding gives 0-3 (for example,
        		// 7/3.0=2.33 rounds to 2 and 8/3.0=2.67 rounds to 3). The ternary maps 1-3 to 0-2
        		// and keeps 0, so image 0 is chosen for draws 0-4, image 1 for 5-7 and image 2 for
        		// 8-9. The array therefore needs at least three drawables.
        		int pic = (int) Math.round(new Random().nextInt(10) / 3.0);
        		imageView.setImageDrawable(items.getDrawable(pic > 0 ? pic - 1 : pic));
        		// Recycled only after the drawable has been read, since the TypedArray must not be
        		// used once recycled.
        		items.recycle();
        		
				Typeface tp = Typeface.createFromAsset(getAssets(),
						"fonts/Calibri.ttf");

				label2.setTypeface(tp);

				Typeface tp2 = Typeface.createFromAsset(getAssets(),
						"fonts/Calibri-Bold.ttf");

				label.setTypeface(tp2);
        	}
        } else {
        	emailField = (FontEditText)findViewById(ViewIds.email_edittext);
            passwordField = (FontEditText)findViewById(ViewIds.password_edittext);
            
            //Restore email and password
            SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
            emailField.setText(settings.getString("email", ""));
            passwordField.setText(settings.getString("pass", ""));
            
            // On two package builds running below API 11, both fields get black text.
            if ((MainApplication.packageName.equals("com.jallelin.foodvoice") || MainApplication.packageName.equals("com.jallelin.mycdavoice"))
            		&& Build.VERSION.SDK_INT < 11) {
            	emailField.setTextColor(getResources().getColor(ColorIds.black_color));
            	passwordField.setTextColor(getResources().getColor(ColorIds.black_color));
            }
        }
        
        ((Button) findViewById(ViewIds.signup_button)).setOnClickListener(new OpenSignUpAgreementClickListener(this));
        
        getSharedPreferences("login", MODE_PRIVATE);
        
        facebookLoginInProgress = false;
        
        // Callers control startup through extras. The "autologin" key triggers an immediate login.
        // The "loginfailed" key replays a result code: 1 shows the terms dialog, 2 shows the
        // update dialog with "failmessage", and 3 dismisses the loading dialog.
        Bundle extras = getIntent().getExtras();
        
        if(extras != null) {
        	if(extras.containsKey("autologin")) {
        		// facebookLoginInProgress was just reset, so this call always takes the
        		// saved-email path.
        		autoLogin();
        	} 
        	
        	if(extras.containsKey("loginfailed")) {
        		switch(extras.getInt("loginfailed")) {
        			case 1 : showTermsDialog();break;
        			case 2 : showUpdateDialog(extras.getString("failmessage"));break;
        			case 3 : {
        				if(MainApplication.loadingDialog != null) {
        					if(MainApplication.loadingDialog.isShowing()) {
            					MainApplication.loadingDialog.dismiss();
            					MainApplication.loadingDialog = null;
            				}
        				}
        			} break;
        		}
        	}
        }
        
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		// On every resume of this package build, a signup event is reported and Facebook app
		// activation is logged.
		if (MainApplication.packageName.equals("com.jallelin.surveys")) {
			((MainApplication) getApplication()).reportSignupEvent();
			AppEventsLogger.activateApp(this);
		}
	}
    
    final void loginWithFacebook() {
    	
    	
    	// The flag is set before the hand-off so that a later autoLogin retries through Facebook;
    	// the result goes to FacebookLoginResultHandler.
    	MainApplication.loadingDialog = ProgressDialog.show(this, "Connecting", "Please wait...", true);
    	facebookLoginInProgress = true;
    	
    	((MainApplication) getApplication()).loginWithFacebook(new FacebookLoginResultHandler(this), this);
    	
    	
	}
    
	public void login(String loginName, String password) {
		
		// The loading dialog is shown before validation, which is why the empty-credentials branch
		// must dismiss it again.
		MainApplication.loadingDialog = ProgressDialog.show(this, "Connecting", "Please wait...", true);
		facebookLoginInProgress = false;
		
		try {
			// Trimming makes whitespace-only input count as empty, so such input shows the toast
			// instead of calling MainApplication.login.
			String email = loginName.trim();
			String pass = password.trim();
			if (email != null && pass != null && email.length() > 0
					&& pass.length() > 0) {
				
				((MainApplication) getApplication()).login(email, pass,
						new EmailLoginResultHandler(this), this);
			} else {
				dismissDialog(MainApplication.loadingDialog);
				handler.post(new EmptyCredentialsToast(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void handleResponse(int response, JSONObject obj) {
		
		// Both possible progress dialogs are dismissed first, so no result code leaves this
		// activity's spinner showing.
		dismissDialog(progressDialog);
		dismissDialog(MainApplication.loadingDialog);

		switch (response) {

		case 0: { 
			//success
			if (MainApplication.packageName.equals("com.jallelin.surveys") || MainApplication.packageName.equals("com.jallelin.yousay")) {
				Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tab",1);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("tab",(MainApplication.firstLoginDone ? 0 : 1));
				intent.putExtras(bundle);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} break;
		case 1: { // terms
			showTermsDialog();
		} break;
		case 2: { // upgrade
			try {
				String msg = obj.getString("msg");
				showUpdateDialog(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				Crashlytics.log("LoginActivity JSONException: " + e.getMessage());
				Crashlytics.logException(e);
			}
		} break;
		case 4: { // link account 
			// msg stays empty if the response lacks it. "Yes" only dismisses, while "No" goes to
			// ConfirmRetryListener.
			String msg = "";
			try {
				 msg = obj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
				Crashlytics.log("LoginActivity JSONException: " + e.getMessage());
				Crashlytics.logException(e);
			}
			new AlertDialog.Builder(this)
					.setTitle("Link Accounts")
					.setMessage(msg)
					.setPositiveButton("Yes", new DismissDialogListener(this))
					.setNegativeButton("No", new ConfirmRetryListener(this))
					.show();
		} break;
		case 3: { // login failed
			// Clears the shared reference only when the dialog still reports showing.
			if(MainApplication.loadingDialog != null) {
				if(MainApplication.loadingDialog.isShowing()) {
					try {
						MainApplication.loadingDialog.dismiss();
						MainApplication.loadingDialog = null;
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		} break;


		default:
			break;
		}
	}

	
	/**
	 * BadTokenException is caught because showing a dialog fails once the activity's window token
	 * is no longer valid. The dialog is not cancelable, so Review is the only way to leave it.
	 */
	private void showTermsDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Terms & Conditions")
					.setMessage(getString(StringRes.tac_update_msg))
					.setNeutralButton("Review", new ReviewTermsClickListener(this)).setCancelable(false);
			
			builder.create().show();
		} catch(WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "Update" goes to OpenPlayStoreListener and "Cancel" uses a listener that does nothing.
	 * Unlike the terms dialog, this one stays cancelable.
	 */
	private void showUpdateDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Update Required")
					.setMessage(message)
					.setNeutralButton("Update", new OpenPlayStoreListener(this))
					.setNegativeButton("Cancel", new NoOpClickListener(this));
			
			builder.create().show();
		} catch(WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores null and swallows any exception from dismissing, so it can be called on either
	 * dialog whatever its state.
	 */
	private void dismissDialog(ProgressDialog diag) {
		if(diag != null) {
			try {
				if(diag.isShowing()) {
					diag.dismiss();
				}
			} catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * The Facebook branch shows progressDialog in addition to the shared dialog that
	 * loginWithFacebook creates. The email branch reuses the stored credentials, which default to
	 * empty strings that login rejects with the toast.
	 */
	public void autoLogin() {
		if (facebookLoginInProgress) {
			progressDialog = ProgressDialog.show(this, "Connecting",
					"Please wait...", true);

        	loginWithFacebook();
		} else {
			SharedPreferences settings = getSharedPreferences("login",
					MODE_PRIVATE);
			login(settings.getString("email", ""), settings.getString("pass", ""));
		}
	}
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 reruns autoLogin on success. Request 2 logs in with the "email" and "password"
        // extras of the returned intent. The Play services request is ignored. Any other code is
        // passed to the active Facebook Session so its login flow can finish.
        if (requestCode == 1 && resultCode == RESULT_OK) {
        	autoLogin();
        } else if(requestCode == 2) {
        	if(resultCode == RESULT_OK) {
        		login(intent.getStringExtra("email"), intent.getStringExtra("password"));
        	}
        } else if (requestCode == MainApplication.playServicesRequestCode) {
        	// nothing to do for the play services request
        } else {
	        super.onActivityResult(requestCode, resultCode, intent);
	        Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, intent);
			}
        }
    }
	
	@Override
	protected void onDestroy(){
		
		//Call this to destroy all states
		
		MainApplication.stateManager.clear();
		super.onDestroy();
		
	}
}
