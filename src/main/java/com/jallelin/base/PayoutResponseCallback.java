package com.jallelin.base;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads "result" and "msg" from the payout reply, and also "title" when it fails.
 */
class PayoutResponseCallback extends com.loopj.android.http.AsyncHttpResponseHandler 
{
	final PayoutClickListener parent;

	PayoutResponseCallback(PayoutClickListener theParent)
	{
		parent = theParent;
	}

	@Override
	public void onSuccess(String arg0) 
	{
		try {
			JSONObject json = new JSONObject(arg0);
			boolean success = json.getBoolean("result");
			// msg is required in both branches. If it is missing, a JSONException is thrown,
			// nothing is shown and the button is enabled again.
			String msg = json.getString("msg");						
			if (success) 
			{
				// On success the payout button stays disabled until the Rate Us prompt that
				// follows the message is answered.
				parent.activity.payoutMessage = msg;
				parent.activity.showPayoutMessage();
				parent.activity.refreshEarnings();
				// Tracking events are sent only for the "com.jallelin.surveys" package.
				if(MainApplication.packageName.equals("com.jallelin.surveys")) {
					com.mobileapptracker.MobileAppTracker tracker = com.mobileapptracker.MobileAppTracker.getInstance();
					tracker.setUserId(MainApplication.userId);
					tracker.measureAction("payout");
					AppEventsLogger logger = AppEventsLogger.newLogger(parent.activity);
					logger.logEvent("payout");
				}	
			}
			else
			{
				AlertDialog.Builder a_builder = new AlertDialog.Builder(
						parent.activity);
				a_builder.setMessage(msg);
				a_builder.setTitle(json.getString("title"));
				a_builder.setNeutralButton("OK", new PayoutDialogOkListener(this));
				// Catching BadTokenException keeps a reply that arrives after the window is gone
				// from crashing. The button then stays disabled.
				try {
					AlertDialog alert = a_builder.create();
					alert.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}				
		} catch (JSONException e) {
			e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("EarnedActivity JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            parent.activity.payoutButton.setEnabled(true);
		}			
	}
	
	@Override
	public void onFinish() 
	{
		// Clears the flag PayoutClickListener sets. The button state is left to the dialogs.
		parent.activity.payoutInProgress = false;				
	}
}
