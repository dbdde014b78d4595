/*
 * Builds a single-choice question from an option list, with bold labels for "HEADER" entries,
 * optional images beside options and dividers between them. Options are restored or saved under
 * "oo", filtered and token-replaced, then turned into radio buttons with
 * MultipleChoiceClickListener handlers, all tracked in radioButtons. When isEmptyOrHeaderOnly
 * locks the question, the view is never shown and getAnswer derives the answer from the option
 * list alone. When "matrix" is set, markAnswered files this question into the group named by the
 * chosen option.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceQuestionView extends ChoiceGenericQuestion {
    /**
     * Set to false only when "noscroll" is exactly 1.
     */
    boolean scrollable = true;
    LinearLayout radioGroup;
    LinearLayout mainLayout;
    QuestionView questionHeader;
    /**
     * Holds every radio button in display order, including those nested in image rows. Header
     * labels are not included.
     */
    ArrayList<RadioButton> radioButtons;
    JSONObject question;
    QuestionActivity questionActivity;

    public MultipleChoiceQuestionView(QuestionActivity activity, JSONObject jsonQuestion) {
        super(activity, jsonQuestion);

        this.question = jsonQuestion;
        this.questionActivity = activity;

        view = View.inflate(activity, LayoutIds.question_multiple_choice, null);
        mainLayout = (LinearLayout)view.findViewById(ViewIds.main_layout);
        radioGroup = (LinearLayout)view.findViewById(ViewIds.mc_question_radiogroup);
        radioButtons = new ArrayList<RadioButton>();

        try {
            // Save the original options under "oo" the first time, restore them from there afterwards
            if (activity.backSupport) {
                if (!jsonQuestion.has("oo")) {
                    activity.questionManager.questions.getJSONObject(activity.currentIndex).put("oo", jsonQuestion.getString("o"));
                }
                else {
                    activity.questionManager.questions.getJSONObject(activity.currentIndex).put("o", jsonQuestion.getString("oo"));
                }
            }
            activity.filterChoices(activity.currentIndex);

            // Group data is prepared only for questions linked to a matrix, which is the same case
            // in which markAnswered files the answer.
            if (!jsonQuestion.isNull("matrix"))
                activity.ensureGroupData(true);

            options = new JSONArray(jsonQuestion.getString("o"));

            for (int i = 0; i < options.length(); i++) {
                // Tokens are replaced in each option's "on" text in place, so both headers and
                // buttons show the replaced text. "son" is not token-replaced.
                options.getJSONObject(i).put("on", replaceTokens(options.getJSONObject(i).getString("on")));
            }

            locked = isEmptyOrHeaderOnly();

            if (jsonQuestion.has("noscroll")) {
                scrollable = jsonQuestion.getInt("noscroll") != 1;
            }

            // Only the exact string "1" enables geofencing; the result is passed to every button's
            // listener.
            boolean geofencing = jsonQuestion.has("gps") && jsonQuestion.getString("gps").equals("1");

            String text = getQuestionText(jsonQuestion);
            questionHeader = new QuestionView(activity, jsonQuestion, Html.fromHtml(replaceTokens(text)));

            for (int i = 0; i < options.length(); i++) {
                JSONObject value = options.getJSONObject(i);

                int imageWidth = 0;
                int imageHalfWidth = 0;

                LinearLayout.LayoutParams radioLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // An option with an image narrows its button to about half the screen. On a
                // 1080-pixel-wide display the button gets 1080 / 1.90 = 568 px and the image 1080
                // / 2.60 = 415 px.
                if (!value.isNull("i")) {
                    WindowManager windowManager = questionActivity.getWindowManager();

                    // Display.getSize exists from API 13; older versions use the plain width
                    // getter instead.
                    if (android.os.Build.VERSION.SDK_INT >= 13) {
                        android.graphics.Point size = new android.graphics.Point();
                        android.view.Display display = windowManager.getDefaultDisplay();
                        display.getSize(size);
                        imageWidth = size.x;
                    }
                    else {
                        imageWidth = windowManager.getDefaultDisplay().getWidth();
                    }

                    imageHalfWidth = (int)(imageWidth / 1.90);

                    radioLP = new RadioGroup.LayoutParams(imageHalfWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                radioLP.setMargins(0, 0, 0, 3);

                if (value.getString("id").equals("HEADER")) {
                    TextView typeView = createHeaderView(value.getString("on"));
                    radioGroup.addView(typeView);
                }
                else {
                    RadioButton button = new RadioButton(activity);
                    button.setTypeface(MainApplication.appTypeface);
                    button.setTextColor(Color.BLACK);
                    button.setTextSize(17);

                    String valueText = value.getString("on");
                    // The mere presence of "useSon" switches the label to "son", whatever value it
                    // holds.
                    if (value.has("useSon"))
                        valueText = value.getString("son");

                    button.setText(Html.fromHtml(valueText));
                    button.setLayoutParams(radioLP);
                    // This option-id tag is what getCheckedRadioId returns.
                    button.setTag(value.getString("id"));
                    button.setOnClickListener(new MultipleChoiceClickListener(this, button, geofencing));

                    if (!value.isNull("i")) {
                        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        UrlImageView optionImage = new UrlImageView(activity, value.getString("i"));
                        optionImage.setLayoutParams(new LinearLayout.LayoutParams((int)(imageWidth / 2.60), LinearLayout.LayoutParams.WRAP_CONTENT));

                        LinearLayout row = new LinearLayout(activity);
                        row.setLayoutParams(rowLP);
                        row.setOrientation(LinearLayout.HORIZONTAL);

                        row.addView(button);
                        row.addView(optionImage);

                        radioGroup.addView(row);
                    }
                    else {
                        radioGroup.addView(button);
                    }

                    radioButtons.add(button);

                    // A divider follows each option button unless that button is the last entry;
                    // header labels get none.
                    if (i != options.length() - 1) {
                        ImageView divider = new ImageView(activity);
                        divider.setImageResource(DrawableIds.option_divider);
                        divider.setAdjustViewBounds(false);

                        RadioGroup.LayoutParams dividerLP = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                        dividerLP.setMargins(0, 3, 0, 3);

                        divider.setLayoutParams(dividerLP);
                        divider.setScaleType(ImageView.ScaleType.FIT_XY);
                        divider.setAlpha(130);

                        radioGroup.addView(divider);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMultipleChoice JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        // A locked question is never attached, so nothing is shown and lockIfRequired is not
        // called. isValid and getAnswer still work from options.
        if (!this.locked) {
            this.addView(view);
            // There is no header when the question's data could not be read.
            if (questionHeader != null) {
                mainLayout.addView(questionHeader, 0);
            }
            super.lockIfRequired();
        }
    }

    /**
     * Unchecks every tracked button, including those sitting inside image rows rather than
     * directly in radioGroup.
     */
    final void clearSelection() {
        for (RadioButton cb : radioButtons) {
            cb.setChecked(false);
        }
    }

    private TextView createHeaderView(String text) {
        TextView typeView = new TextView(questionActivity);
        LinearLayout.LayoutParams typeLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );

        typeView.setText(text);
        typeView.setTextSize(18);
        typeView.setTextColor(Color.BLACK);
        typeView.setLayoutParams(typeLP);
        typeView.setTypeface(Typeface.DEFAULT_BOLD);

        return typeView;
    }

    /**
     * Returns the tag of the first checked button, or "" when none is checked.
     */
    private String getCheckedRadioId() {
        for (RadioButton cb : radioButtons) {
            if (cb.isChecked())
                return (String)cb.getTag();
        }

        return "";
    }

    @Override
    public boolean isValid() {
        // A locked question counts as answered without any selection.
        return locked || !getCheckedRadioId().equals("");
    }

    @Override
    public void markAnswered() {
        super.markAnswered();

        if (!question.isNull("matrix")) {
            try {
                // Finds the group data named by "matrix". This question is appended to the array
                // for the chosen option id, labelled by its "i" value and by the qid part between
                // the first and second underscore ("12_34" gives "34").
                JSONObject groupData = questionActivity.findGroupData(question.getString("matrix"));

                JSONObject groups = groupData.getJSONObject("groups");

                JSONArray group = groups.getJSONArray(getCheckedRadioId());

                JSONObject questionGroup = new JSONObject();

                questionGroup.put("on", question.get("i"));
                questionGroup.put("id", question.getString("qid").split("_")[1]);

                group.put(questionGroup);

            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMultipleChoice JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public String getAnswer() {
        if (this.locked) {
            try {
                // A locked question answers itself. A single real option gives its own id, and a
                // header followed by one option gives the second id, so [HEADER, opt7] yields
                // "opt7". Any other shape yields "".
                if (options.length() == 1 && !options.getJSONObject(0).getString("id").equals("HEADER")) {
                    return options.getJSONObject(0).getString("id");
                }
                else if (options.length() == 2 && options.getJSONObject(0).getString("id").equals("HEADER")) {
                    return options.getJSONObject(1).getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMultipleChoice JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
            return "";
        }
        else {
            try {
                // Geofencing is switched on only when "gps" is "1" and the option with id "1" is
                // checked. commit writes the setting synchronously before the answer is returned.
                boolean geofencing = !question.isNull("gps") && getCheckedRadioId().equals("1") && question.getString("gps").equals("1");

                if (geofencing) {
                    SharedPreferences.Editor preferences = questionActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    preferences.putBoolean("geofencing", true);
                    preferences.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMultipleChoice JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }

            return String.valueOf(getCheckedRadioId());
        }
    }

    @Override
    public JSONArray getOptionArray() {
        return options;
    }

    @Override
    public void setSkipQuestion(boolean skip) {
        this.locked = skip;
    }

}
