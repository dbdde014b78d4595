/*
 * Shows an informational section: the question text, rendered as HTML in a WebView, with an agree
 * checkbox that alone decides whether the question is valid. A non-empty "qb" body is appended
 * under the question text, which is then bolded. A JSON error is logged and the view is still
 * attached.
 */
package com.jallelin.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionQuestion extends QuestionBase {

	WebView webView;
	CheckBox agreeCheckBox;

	public SectionQuestion(QuestionActivity activity, JSONObject qJSONObject) {
		super(activity, qJSONObject);

		view = View.inflate(activity, LayoutIds.question_section, null);

		webView = (WebView) view.findViewById(ViewIds.section_question_body);

		agreeCheckBox = (CheckBox) view.findViewById(ViewIds.section_question_agree);

		try {
			// Load actual question content in a webview.
			String questionText = getQuestionText(qJSONObject);
			String sectionHtml = qJSONObject.getString("qb");

			// With an empty "qb", the question text is shown alone and unbolded.
			if (sectionHtml.length() > 0)
				questionText = "<b>" + questionText + "</b>" + "<br/>" + sectionHtml;

			webView.loadData("<html><body>" + questionText + "</body></html>", "text/html; charset=UTF-8", null);
			// A fully transparent background lets the layout behind the WebView show through.
			webView.setBackgroundColor(0x00000000);

		} catch (JSONException e) {
			e.printStackTrace();

			com.crashlytics.android.Crashlytics.log("questionSection JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);

		}

		this.addView(view);
	}

	@Override
	public boolean isValid() {
		// There is no answer to check, so the question is valid only once the agree box is
		// checked.
		return this.agreeCheckBox.isChecked();
	}

}
