/*
 * Builds a multiple-selection question from JSON. Option array "o" becomes a column of checkboxes,
 * some with an image, plus bold text for "HEADER" entries and dividers between entries. Each box
 * carries its option id as tag and a MultipleSelectionCheckListener, which enforces the
 * exclusive-option and maximum rules through uncheckAll, isSelectionAllowed and exclusiveSelected.
 * getAnswer joins checked ids with ":" in box order, and isValid tests that string against the
 * minimum. A locked question shows nothing and answers from the options directly.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleSelectionQuestion extends ChoiceGenericQuestion {

	/**
	 * Holds one box per non-header option, in option order; answers and selection counts are read
	 * from this list, not from the layout.
	 */
	ArrayList<CheckBox> checkBoxes;
	JSONObject question;
	LinearLayout checkBoxGroup;
	LinearLayout mainLayout;

	/**
	 * Read from "lim" and "limmin" and capped at the option count, headers included; a maximum of
	 * 0 means no upper limit.
	 */
	int maxSelections;
	int minSelections;
	/**
	 * Set while an exclusive option is the selection. The listener uses it to clear that option
	 * when another is checked, and isValid uses it to accept a single exclusive answer below the
	 * minimum.
	 */
	boolean exclusiveSelected = false;
	QuestionView questionTextView;
	QuestionActivity questionActivity;

	public MultipleSelectionQuestion(QuestionActivity activity, JSONObject jsonQuestion) {
		super(activity, jsonQuestion);

		this.questionActivity = activity;

		this.view = View.inflate(activity, LayoutIds.question_multiple_selection, null);

		this.mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);

		checkBoxGroup = (LinearLayout) view.findViewById(ViewIds.ms_question_checkboxgroup);
		this.question = jsonQuestion;
		this.checkBoxes = new ArrayList<CheckBox>();

		try {
			// With back support, the first build copies "o" into "oo" on the current questions
			// entry, and later builds copy "oo" back into "o". This runs before filterChoices and
			// before "o" is parsed below.
			if (activity.backSupport) {
				if (!jsonQuestion.has("oo")) {
					activity.questionManager.questions
							.getJSONObject(activity.currentIndex).put("oo", jsonQuestion.getString("o"));
				}else {
					activity.questionManager.questions
					.getJSONObject(activity.currentIndex).put("o", jsonQuestion.getString("oo"));
				}
			}

			activity.filterChoices(activity.currentIndex);

			this.options = new JSONArray(jsonQuestion.getString("o"));

			// Replace tokens in each option label
			for (int i = 0; i < this.options.length(); i++) {
				this.options.getJSONObject(i).put("on", replaceTokens(this.options.getJSONObject(i).getString("on")));
			}

			// When locked, nothing is attached to this view at the end of the constructor, and
			// getAnswer answers from options instead of from boxes.
			locked = isEmptyOrHeaderOnly();

			// Example: "lim" of "5" with 3 options gives 3, while "0" stays 0 and is treated as
			// unlimited.
			this.maxSelections = Integer.valueOf(jsonQuestion.getString("lim")) <= this.options.length()
					? Integer.valueOf(jsonQuestion.getString("lim")) : this.options.length();

			this.minSelections = Integer.valueOf(jsonQuestion.getString("limmin")) <= this.options.length()
					? Integer.valueOf(jsonQuestion.getString("limmin")) : this.options.length();

			String qText = getQuestionText(jsonQuestion);

			questionTextView = new QuestionView(activity, jsonQuestion, Html.fromHtml(replaceTokens(qText)));

			for (int i = 0; i < this.options.length(); i++) {

				JSONObject rb = this.options.getJSONObject(i);

				LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				int screenWidth = 0;

				// An image option gets a fixed box width of the screen width divided by 1.9 and an
				// image width of the screen width divided by 2.6, so the two sit side by side. For
				// example, a 1080-pixel screen gives 568 and 415 pixels.
				if (!rb.isNull("i")) { // option having image

					WindowManager window = questionActivity.getWindowManager();

					// Display.getSize exists from API 13; older devices fall back to getWidth.
					if (android.os.Build.VERSION.SDK_INT >= 13) {
						Point screenSize = new Point();
						window.getDefaultDisplay().getSize(screenSize);
						screenWidth = screenSize.x;
					} else {
						Display display = window.getDefaultDisplay();
						screenWidth = display.getWidth();
					}

					rp = new RadioGroup.LayoutParams((int) (screenWidth / 1.9), RadioGroup.LayoutParams.WRAP_CONTENT);
				}
				rp.setMargins(0, 0, 0, 3);

				// A HEADER entry becomes bold text with no checkbox, so it never counts as a
				// selection or appears in an answer.
				if ((options.getJSONObject(i).getString("id")).equals("HEADER")) {
					TextView headerTxtV = createHeaderView(rb.getString("on"));
					checkBoxGroup.addView(headerTxtV);
				} else {
					final CheckBox checkBox = new CheckBox(activity);

					checkBox.setTextColor(Color.BLACK);
					checkBox.setTypeface(MainApplication.appTypeface);
					checkBox.setTextSize(17F);

					String optionText = rb.getString("on");
					// When "useSon" is present, "son" is shown instead; only "on" went through
					// token replacement above.
					if (rb.has("useSon")) {
						optionText = rb.getString("son");
					}
					checkBox.setText(Html.fromHtml(optionText));
					checkBox.setOnCheckedChangeListener(new MultipleSelectionCheckListener(this));
					checkBox.setLayoutParams(rp);

					// Tag holds the option ID
					checkBox.setTag(rb.getString("id"));

					if (!rb.isNull("i")) { // option having image

						// create option layout with CheckBox and ImageView
						LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						UrlImageView urlImageView = new UrlImageView(activity, rb.getString("i"));
						urlImageView.setLayoutParams(
								new LinearLayout.LayoutParams((int) (screenWidth / 2.6), LinearLayout.LayoutParams.WRAP_CONTENT));
						LinearLayout linearLayout = new LinearLayout(activity);
						linearLayout.setLayoutParams(rl);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.addView(checkBox);
						linearLayout.addView(urlImageView);
						checkBoxGroup.addView(linearLayout);

					} else { // have no image
						checkBoxGroup.addView(checkBox);
					}
					// Because boxes are added in option order, getAnswer lists ids in screen
					// order.
					this.checkBoxes.add(checkBox);

					// add option divider if it's not the last option
					if (i != this.options.length() - 1) {
						ImageView dividerImage = new ImageView(activity);
						dividerImage.setImageResource(DrawableIds.option_divider);
						dividerImage.setAdjustViewBounds(false);
						LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						rl.setMargins(0, 3, 0, 3);
						dividerImage.setLayoutParams(rl);
						dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);// don't preserve aspect ratio
						dividerImage.setAlpha(130);
						checkBoxGroup.addView(dividerImage);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

			com.crashlytics.android.Crashlytics.log("questionMultipleSelection JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);

		}

		if (!locked) {
			this.addView(view);
			// There is no header when the question's data could not be read.
			if (questionTextView != null) {
				mainLayout.addView(questionTextView, 0);
			}
			super.lockIfRequired();
		}

	}

	/**
	 * The count includes the box that was just checked. For example, with a maximum of 2 and three
	 * boxes checked, this returns false.
	 */
	final boolean isSelectionAllowed() {

		boolean answerWithinRange = true;

		if ((this.maxSelections != 0) && (this.getNumberOfSelections() > this.maxSelections)) {
			answerWithinRange = false;
		}
		return answerWithinRange;
	}

	private int getNumberOfSelections() {
		int result = 0;
		for (CheckBox checkBox : checkBoxes) {
			if (checkBox.isChecked()) {
				result++;
			}
		}
		return result;
	}

	private TextView createHeaderView(String text) {
		TextView txtQtype = new TextView(questionActivity);
		LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtQtype.setText(text);
		txtQtype.setTextSize(18);
		txtQtype.setTextColor(Color.BLACK);
		txtQtype.setLayoutParams(rl);
		txtQtype.setTypeface(Typeface.DEFAULT_BOLD);

		return txtQtype;
	}

	final void uncheckAll() {
		for (CheckBox checkBox : this.checkBoxes) {
			checkBox.setChecked(false);
		}
	}

	@Override
	public boolean isValid() {

		if (!locked) {
			String a = this.getAnswer();
			// Counts ids, so "12:15" gives 2. The blank test below is needed because "".split(":")
			// also has length 1.
			int ansCount = a.split(":").length;

			// Blank answers are invalid
			if (a.equals("")) {
				return false;
			}

			// Too few selections are invalid unless an exclusive option is chosen. minSelections
			// counts HEADER entries among the options, so no more than there are boxes are asked for.
			if (!exclusiveSelected && ansCount < Math.min(this.minSelections, this.checkBoxes.size())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAnswer() {

		String answer = "";

		// A locked question is answered only when it has one non-header option, or a HEADER
		// followed by one option; any other locked shape gives "".
		if (locked) {
			try {
				// If only one option or the user has seen one header and one option show that option ID as the locked response
				if ((this.options.length() == 1) && !(this.options.getJSONObject(0).getString("id")).equals("HEADER")) {
					answer = this.options.getJSONObject(0).getString("id");

				} else if ((this.options.length() == 2) && (this.options.getJSONObject(0).getString("id")).equals("HEADER")) {
					answer = this.options.getJSONObject(1).getString("id");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("questionMultipleSelection JSONException: " + e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}
		} else {
			// Ids are joined in box order, not in the order they were clicked, for example "2:5".
			for (Integer i = 0; i < this.checkBoxes.size(); i++) {
				CheckBox checkBox = this.checkBoxes.get(i);

				if (checkBox.isChecked()) {
					if (answer.length() > 0) {
						answer += ":";
					}
					// Use the checkbox Tag, which is the option ID
					answer += checkBox.getTag();
				}
			}

		}
		return answer;
	}

	@Override
	public JSONArray getOptionArray() {
		return this.options;
	}

	@Override
	public void setSkipQuestion(boolean status) {
		locked = status;
	}

}
