/*
 * Builds a rank-order question from JSON in the same layout as multiple selection: checkboxes for
 * non-HEADER options in "o", header text, optional images and dividers. Each box starts with a
 * blank RankNumberDrawable, and a RankOrderCheckListener records the order in which boxes are
 * checked in rankedTags. getAnswer joins rankedTags with ":" in that order, and isValid requires
 * at least minRanks of them. A locked question answers from the options directly.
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

import com.jallelin.base.util.RankNumberDrawable;

public class RankOrderQuestion extends ChoiceGenericQuestion {

	QuestionView questionTextView;
	JSONObject rankJson;
	LinearLayout rankGroup;
	LinearLayout mainLayout;
	JSONArray headerSpecs;
	/**
	 * Extra group headers are inserted only when showHeaders is true and headerSpecs was loaded
	 * for savedAnswerKey; otherwise headerSpecs stays null.
	 */
	boolean showHeaders = false;
	String savedAnswerKey;
	QuestionActivity questionActivity;

	/**
	 * Option ids in the order they were ranked; a tag's index plus one is the number drawn on its
	 * box.
	 */
	ArrayList<String> rankedTags = new ArrayList<String>();
	ArrayList<CheckBox> rankBoxes;

	/**
	 * Both limits are capped at the option count, headers included, and a maximum of 0 means no
	 * limit.
	 */
	Integer maxRanks = 0;
	Integer minRanks = 1;

	public RankOrderQuestion(QuestionActivity activity, JSONObject rankJson) {
		super(activity, rankJson);

		this.questionActivity = activity;

		this.view = View.inflate(activity, LayoutIds.question_rank_order, null);

		this.mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);

		rankGroup = (LinearLayout) view.findViewById(ViewIds.ro_rankgroup);
		this.rankJson = rankJson;
		this.rankBoxes = new ArrayList<CheckBox>();

		try {
			// With back support, the first build copies "o" into "oo" on the current questions
			// entry, and later builds copy it back before filtering.
			if (activity.backSupport) {
				if (!rankJson.has("oo")) {
					activity.questionManager.questions
							.getJSONObject(activity.currentIndex).put("oo", rankJson.getString("o"));
				}else {
					activity.questionManager.questions
					.getJSONObject(activity.currentIndex).put("o", rankJson.getString("oo"));
				}

			}

			activity.filterChoices(activity.currentIndex);
			if (this.showHeaders && this.savedAnswerKey != null) {
				this.headerSpecs = activity.getGroupHeaders(this.savedAnswerKey);
			}

			this.options = new JSONArray(rankJson.getString("o"));

			// Replace tokens in each option label
			for (int i = 0; i < this.options.length(); i++) {
				this.options.getJSONObject(i).put("on", replaceTokens(this.options.getJSONObject(i).getString("on")));
			}

			locked = isEmptyOrHeaderOnly();
			String qText = getQuestionText(rankJson);
			questionTextView = new QuestionView(activity, rankJson, Html.fromHtml(replaceTokens(qText)));

			// Example: "lim" of "3" with 5 options gives 3; "9" with 5 options gives 5.
			this.maxRanks = Integer.valueOf(rankJson.getString("lim")) <= this.options.length() ? Integer.valueOf(rankJson
					.getString("lim")) : this.options.length();

			this.minRanks = Integer.valueOf(rankJson.getString("limmin")) <= this.options.length() ? Integer.valueOf(rankJson
					.getString("limmin")) : this.options.length();

			float scale = this.getResources().getDisplayMetrics().density;
			int drawableHeight = (int) (12.0 * scale);
			int colour = activity.getResources().getColor(ColorIds.app_color);
			// One blank drawable is shared as the starting button of every box; the listener gives
			// each box its own drawable on the first change.
			RankNumberDrawable rankIcon = new RankNumberDrawable("", drawableHeight, colour);

			for (int i = 0; i < this.options.length(); i++) {
				JSONObject rb = this.options.getJSONObject(i);

				LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int screenWidth = 0;
				if (!rb.isNull("i")) { // option having image

					WindowManager window = questionActivity.getWindowManager();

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

				if ((options.getJSONObject(i).getString("id")).equals("HEADER")) {
					TextView headerTxtV = createHeaderView(rb.getString("on"));
					rankGroup.addView(headerTxtV);
				} else {
					final CheckBox checkBox = new CheckBox(activity);

					checkBox.setTypeface(MainApplication.appTypeface);
					checkBox.setTextColor(Color.BLACK);
					checkBox.setTextSize(17F);

					String optionText = rb.getString("on");
					if (rb.has("useSon")) {
						optionText = rb.getString("son");
					}

					checkBox.setText(Html.fromHtml(optionText));
					checkBox.setOnCheckedChangeListener(new RankOrderCheckListener(this));
					checkBox.setLayoutParams(rp);

					checkBox.setButtonDrawable(rankIcon);

					// Tag holds the option ID
					checkBox.setTag(rb.getString("id"));
					// On API 16 and up, the padding leaves room for the rank icon. At density 2
					// the icon is 24 pixels, giving 68 left, 18 top and 24 bottom.
					if(android.os.Build.VERSION.SDK_INT >= 16){
						checkBox.setPadding((int)(drawableHeight*2+10*scale), (int)(drawableHeight*0.75), checkBox.getPaddingRight(), drawableHeight);
					}

					if (showHeaders) {
						// Each header spec whose "index" equals this option's index is placed just
						// before its box, and several may share one index.
						for (int j = 0; j < headerSpecs.length(); j++) {
							JSONObject hspec = headerSpecs.getJSONObject(j);

							// Add a header before the inserted option
							if (hspec.getInt("index") == i) {
								TextView headerTxtV = createHeaderView(hspec.getString("header"));
								rankGroup.addView(headerTxtV);
							}
						}
					}

					if (!rb.isNull("i")) { // option having image

						// create option layout with CheckBox and ImageView
						LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						UrlImageView urlImageView = new UrlImageView(activity, rb.getString("i"));
						urlImageView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth / 2.6),
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LinearLayout linearLayout = new LinearLayout(activity);
						linearLayout.setLayoutParams(rl);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.addView(checkBox);
						linearLayout.addView(urlImageView);
						rankGroup.addView(linearLayout);

					} else { // have no image
						rankGroup.addView(checkBox);
					}
					// Boxes are listed in option order, which the listener walks to redraw every
					// icon.
					this.rankBoxes.add(checkBox);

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
						rankGroup.addView(dividerImage);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

			com.crashlytics.android.Crashlytics.log("questionRankOrder JSONException: " + e.getMessage());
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

	@Override
	public boolean isValid() {

		if (!locked) {
			// Blank answers are invalid
			String a = this.getAnswer();
			// "".split(":") has length 1, so the blank test is also needed. minRanks counts HEADER
			// entries among the options, so no more ranks than there are boxes are asked for.
			int ansCount = a.split(":").length;
			// Example: with a minimum of 3 but only two boxes after headers, two ranks are enough.
			if (a.equals("") || (ansCount < Math.min(this.minRanks, this.rankBoxes.size()))) {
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
				if ((options.length() == 1) && !options.getJSONObject(0).getString("id").equals("HEADER")) {
					answer = options.getJSONObject(0).getString("id");

				} else if ((options.length() == 2) && options.getJSONObject(0).getString("id").equals("HEADER")) {
					answer = options.getJSONObject(1).getString("id");
				}

			} catch (JSONException e) {
				e.printStackTrace();

				com.crashlytics.android.Crashlytics.log("questionRankOrder JSONException: " + e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}
		} else {
			// Ids come in ranking order, so checking option 7 and then option 3 gives "7:3".
			for (String rankedTag : this.rankedTags) {
				if (answer.length() > 0) {
					answer += ":";
				}
				answer += rankedTag;
			}
		}

		return answer;
	}

	@Override
	public JSONArray getOptionArray() {
		return options;
	}

}
