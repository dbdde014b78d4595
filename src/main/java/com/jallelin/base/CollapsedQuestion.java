/*
 * Answers itself without being shown: at construction it keeps each option whose "vl" logic passes
 * checkLogic and joins their ids with colons, and that string is its answer.
 */
package com.jallelin.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollapsedQuestion extends QuestionBase {

	String answerIds = "";

	public CollapsedQuestion(QuestionActivity activity, JSONObject json) {
		super(activity, json);

		try {
			JSONArray choices = questionJson.getJSONArray("o");

			// For options a, b and c where a and c pass, the answer is "a:c"; if none pass, it
			// stays "".
			for (int i = 0; i < choices.length(); i++) {
				if (checkLogic(choices.getJSONObject(i).getString("vl"))) {
					if (answerIds.length() > 0) {
						answerIds += ":";
					}
					answerIds += choices.getJSONObject(i).getString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionCollapsed JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
	}

	@Override
	public String getAnswer() {
		return answerIds;
	}

	/**
	 * Skipping only sets the lock flag.
	 */
	@Override
	public void setSkipQuestion(boolean skip) {
		this.locked = skip;
	}

}
