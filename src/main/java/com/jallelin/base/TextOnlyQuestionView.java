/*
 * Question view that shows only text. It inflates the text-only layout and builds a QuestionView
 * from the question text, with tokens replaced and the HTML rendered. That QuestionView is placed
 * first inside main_layout.
 */
package com.jallelin.base;

import android.text.Html;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TextOnlyQuestionView extends QuestionBase {

	LinearLayout mainLayout;
	QuestionView textQuestion;

	public TextOnlyQuestionView (QuestionActivity context, JSONObject data){
		super(context,data);
		view = inflate(context, LayoutIds.question_text_only, null);
		mainLayout = (LinearLayout)view.findViewById(ViewIds.main_layout);
		try{
			String content = getQuestionText(data);
			textQuestion = new QuestionView(context, data, Html.fromHtml(replaceTokens(content)));
		}catch(JSONException e){
			e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionTextOnly JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
		}
		this.addView(view);
		// Index 0 puts the question text above anything the inflated layout already holds in
		// main_layout.
		mainLayout.addView(textQuestion, 0);

	}

}
