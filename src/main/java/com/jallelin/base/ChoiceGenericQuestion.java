/*
 * Reads a question's options from its "o" array and tests whether that list counts as empty or
 * header-only.
 */
package com.jallelin.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceGenericQuestion extends QuestionBase {

	JSONArray options;

	public ChoiceGenericQuestion(QuestionActivity activity, JSONObject json) {
		super(activity, json);

		try {
			options = json.getJSONArray("o");
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("questionChoiceGeneric JSONException: " + e.getMessage());
		}

	}

	/**
	 * True for no options, for a single option whose id is not HEADER, or for exactly two options
	 * where the first is HEADER. A lone HEADER, or three or more options, gives false.
	 */
	public boolean isEmptyOrHeaderOnly() throws JSONException {
		return options.length() == 0
				|| (options.length() == 1 && !options.getJSONObject(0)
						.getString("id").equals("HEADER"))
				|| (options.length() == 2 && options.getJSONObject(0)
						.getString("id").equals("HEADER"));
	}
}
