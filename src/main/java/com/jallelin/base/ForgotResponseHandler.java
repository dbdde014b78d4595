/*
 * Handles the reply to a password-reset request by parsing the body as JSON and branching on its
 * reset flag. When reset is true, it saves RESULT_OK, blanks the saved password and closes the
 * forgot screen. Otherwise it shows the message and leaves the screen open. The button belongs to
 * the activity reached through the owning ForgotSubmitClickListener. Every failing path (reset
 * false, a parse error or a transport failure) re-enables that button.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final ForgotSubmitClickListener owner;
	
	ForgotResponseHandler(ForgotSubmitClickListener x) {
		owner = x;
	}

	@Override
	public void onSuccess(String response) {
	    try {
	    	
	    	JSONObject res = (new JSONObject(response));	    		            	

	    	
	    	if (res.getBoolean("reset")) {
			    int duration = Toast.LENGTH_SHORT;

			    Toast toast = Toast.makeText(owner.activity.getApplicationContext(), res.getString("msg"), duration);
			    toast.show();

			    owner.activity.setResult(Activity.RESULT_OK, new Intent());	            

                // Only the stored "pass" entry of the "login" preferences is blanked; other
                // entries keep their values, and commit writes synchronously.
                SharedPreferences userBox = owner.activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor userBoxEdit = userBox.edit();	
                userBoxEdit.putString("pass", "");
                userBoxEdit.commit();            
			    
			    owner.activity.finish();
	    	} else {
			    int duration = Toast.LENGTH_LONG;

			    Toast toast = Toast.makeText(owner.activity.getApplicationContext(), res.getString("msg"), duration);
			    toast.show();
			    
			    owner.activity.loginButton.setEnabled(true);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("ForgotActivity JSONException: "+ e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            owner.activity.loginButton.setEnabled(true);
		}

	}
	
	@Override
	public void onFailure(Throwable error) {
		
		owner.activity.loginButton.setEnabled(true);
	}
}
