/*
 * Runs the earnings screen: each resume shows the loading bar and requests "/api/earnings/list"
 * through EarningsLoadCallback, and the payout button goes through PayoutClickListener. The payout
 * dialog and the rate prompt are built here, with listeners that are given this activity. Only in
 * the surveys app is a Facebook UiLifecycleHelper created and handed activity results.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.jallelin.base.util.ApiClient;
import com.jallelin.base.util.SurveyListAdapter;

/*
 * Earned tab: the total, the earned surveys and the payout button
 */
public class EarnedActivity extends BaseActivity {
	TextView totalEarnedText;
	ListView surveyList;
	SurveyListAdapter surveyAdapter;
	Button payoutButton;
	boolean payoutInProgress;
	String payoutMessage;
	// Handed to MainTabActivity's Facebook share and given the share dialog's result.
	UiLifecycleHelper lifecycleHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.earned);

		totalEarnedText = (TextView) findViewById(ViewIds.earned_total_textview);
		surveyList = (ListView) findViewById(ViewIds.earned_listview);
		payoutButton = (Button) findViewById(ViewIds.earned_payout_button);
		payoutButton.setOnClickListener(new PayoutClickListener(this));

		// Same rule as MainTabActivity: the helper exists only in the surveys app.
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper = new UiLifecycleHelper(this, null);
			lifecycleHelper.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list reloads
		// whenever the screen comes back into view.
		refreshEarnings();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked again because lifecycleHelper stays null outside the surveys app, where onCreate
		// never creates it.
		if(MainApplication.isSurveysApp()) {
			lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(this));
		}
	}

	final void refreshEarnings() {
		findViewById(ViewIds.earnedLoadingBar).setVisibility(View.VISIBLE);
		ApiClient client = new ApiClient();
		client.get("/api/earnings/list", new EarningsLoadCallback(this));
	}

	final void showPayoutMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shows whatever payoutMessage holds at the moment of the call.
		builder.setMessage(payoutMessage);
		builder.setNeutralButton("OK", new RateUsClickListener(this));
		// Sharing goes through Facebook, so it is offered only where Facebook login is allowed.
		if(MainApplication.isFbLoginAllowed(this)) {
			// Without this check the dialog offers only the OK button, which goes to
			// RateUsClickListener.
			builder.setPositiveButton("Share", new ShareClickListener(this));
		}
		builder.show();
	}

	final void showPrompt(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message)
		.setPositiveButton("Rate Us", new OpenPlayStoreClickListener(this))
		.setNegativeButton("Not Now", new EnableButtonClickListener(this));
		builder.show();
	}
}
