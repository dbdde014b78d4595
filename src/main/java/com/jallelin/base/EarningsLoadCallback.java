/*
 * Turns the earnings response into EarnedActivity's screen. It parses the JSON body, writes the
 * total into totalEarnedText and builds one row map per entry of the "surveys" array. It then
 * installs a new SurveyListAdapter on surveyList, replacing the one already there. A JSONException
 * is logged to Crashlytics and ends parsing early. In both cases the loading bar is hidden
 * afterwards.
 */
package com.jallelin.base;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallelin.base.util.SurveyListAdapter;

class EarningsLoadCallback extends com.loopj.android.http.AsyncHttpResponseHandler 
{
	final EarnedActivity activity;

	EarningsLoadCallback(EarnedActivity theActivity)
	{
		activity = theActivity;
	}

	@Override
	public void onSuccess(String arg0) {
		try {
			JSONObject json = new JSONObject(arg0);				
			// Locale.US with two decimals gives a dot separator on every device, so 12.5 becomes
			// "Total Cash Earned: $12.50".
			activity.totalEarnedText.setText("Total Cash Earned: $"
					+ String.format(Locale.US, "%.2f", json.getDouble("total")));
	
			ArrayList<Map<String, String>> list = 
					new ArrayList<Map<String, String>>();
			JSONArray history = new JSONArray(json.getString("surveys"));
			for (int i = 0; i < history.length(); i++) {
				JSONObject survey = history.getJSONObject(i);
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("name", survey.getString("name"));
				String text = "$" + survey.getString("earned");
				// A non-empty status goes before the amount: status "Pending" with earned "1.50"
				// gives "Pending $1.50", and an empty status leaves "$1.50".
				if (survey.getString("status").length() > 0)
					text = survey.getString("status") + " " + text;
				temp.put("payout", text);
				temp.put("style", "plain");
				list.add(temp);
			}
			activity.surveyAdapter = new SurveyListAdapter(activity,
					list, LayoutIds.survey_listview, new String[] {
							"name", "payout", "style" }, new int[] {
							ViewIds.survey_name, ViewIds.survey_data });
			activity.surveyAdapter.setEnabled(false);
			activity.surveyList.setAdapter(activity.surveyAdapter);
			activity.surveyList.setCacheColorHint(android.graphics.Color.BLACK);
			activity.surveyList.setFooterDividersEnabled(false);
			
		} catch (JSONException e) {
			e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("EarnedActivity JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
		}
		// This line sits outside the try, so it runs after both a complete parse and a logged
		// JSONException.
		activity.findViewById(ViewIds.earnedLoadingBar).setVisibility(View.INVISIBLE);
	}
}
