/*
 * Shows one text field, plus optional radio options from "o". Picking a radio greys the field and
 * turns on radioMode, which makes the answer that option's id. Touching the field or clicking the
 * chosen radio again returns to text input. "mchar" limits the length, AnswerTextWatcher keeps the
 * "ptxt" prefix in front, and isValid checks the "fmt" regex. measureLayout searches between sizes
 * 17 and 60 for a font size and line count that fit the screen width.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortAnswerQuestion extends QuestionBase {

    LinearLayout radioGroup;
    LinearLayout mainLayout;
    ArrayList<RadioButton> radioButtons;
    JSONArray options;
    EditText answerEdit;
    /**
     * Tag of the radio last picked, or "" after it was clicked off. ShortAnswerRadioClickListener
     * compares against it.
     */
    String selectedId;
    /**
     * A TextView that is never shown; its paint measures the sample text at each trial font size.
     */
    TextView mTextView;
    Paint paint;
    int numbersOnly;
    /**
     * While true, getAnswer returns the checked radio's id and isValid does not look at the text.
     */
    boolean radioMode;
    QuestionView questionText;
    // Both stay empty when "fmt" or "ptxt" is never read because a key threw.
    String format = "";
    String prefix = "";
    QuestionActivity activity;

    public ShortAnswerQuestion(QuestionActivity activity, JSONObject question) {
        super(activity, question);
        this.activity = activity;
        view = View.inflate(activity, LayoutIds.question_short_answer, null);
        answerEdit = ((EditText) view.findViewById(ViewIds.shorta_question_edittext));
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        radioGroup = (LinearLayout) view.findViewById(ViewIds.sa_question_radiogroup);
        radioButtons = new ArrayList<RadioButton>();
        // Fallback used for measuring when "mchar" cannot be read.
        int mchar = 300;
        mTextView = new TextView(activity);
        paint = mTextView.getPaint();
        radioMode = false;

        answerEdit.setOnTouchListener(new ShortAnswerTouchListener(this));

        try {
            String qText = getQuestionText(question);
            questionText = new QuestionView(activity, question, Html.fromHtml(replaceTokens(qText)));
            format = question.getString("fmt");
            mchar = question.getInt("mchar");
            InputFilter[] FilterArray = new InputFilter[1];
            // The cap counts every character, the prefix included.
            FilterArray[0] = new InputFilter.LengthFilter(mchar);
            answerEdit.setFilters(FilterArray);
            prefix = question.getString("ptxt");
            numbersOnly = question.getInt("numbersOnly");
            if(numbersOnly == 1){
                answerEdit.setRawInputType(Configuration.KEYBOARD_12KEY);
            }
            if(question.has("o") && question.getString("o").length() > 0){
                options = new JSONArray(question.getString("o"));
                // Token replacement is written back into the options' JSON before any button is
                // built.
                for(int i=0;i<options.length();i++) {
                    JSONObject option = options.getJSONObject(i);
                    option.put("on", replaceTokens(option.getString("on")));
                }
                for(int i=0;i<options.length();i++){
                    JSONObject option = options.getJSONObject(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 3);
                    RadioButton rb = new RadioButton(activity);
                    rb.setTypeface(MainApplication.appTypeface);
                    rb.setTextColor(Color.BLACK);
                    rb.setTextSize(17);
                    String text = option.getString("on");
                    // The mere presence of "useSon" switches the label to "son", whatever its
                    // value.
                    if (option.has("useSon"))
                        text = option.getString("son");
                    rb.setText(Html.fromHtml(text));
                    rb.setLayoutParams(params);
                    // A button without an id gets no tag.
                    if (!option.isNull("id")) {
                        rb.setTag(option.getString("id"));
                    }
                    rb.setOnClickListener(new ShortAnswerRadioClickListener(this, rb));
                    radioGroup.addView(rb);
                    radioButtons.add(rb);
                    // A divider goes between options, never after the last one.
                    if(i != options.length()-1) {
                        ImageView v = new ImageView(activity);
                        v.setImageResource(DrawableIds.option_divider);
                        v.setAdjustViewBounds(false);
                        RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        p.setMargins(0, 3, 0, 3);
                        v.setLayoutParams(p);
                        v.setScaleType(ImageView.ScaleType.FIT_XY);
                        v.setAlpha(130);
                        radioGroup.addView(v);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionShortAnswer JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }


        WindowManager wm = this.activity.getWindowManager();
        int screenWidth = 0;
        // getSize exists from HONEYCOMB_MR2 on; older systems use getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        }
        else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        screenWidth = screenWidth - 40;

        HashMap<String, Integer> textSizeData = measureLayout(60, mchar, 17, 60, screenWidth);
        int pad_hor = 0;
        if(textSizeData.containsKey("width")){
            // Centres the measured text width. For example, with screenWidth 1040 and width 800,
            // the padding is 20 + 120 = 140. "width" exists only when the search ended above size
            // 17.
            pad_hor = 20 + (screenWidth - textSizeData.get("width"))/2;
        } else{
            pad_hor = 20;
        }

        answerEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeData.get("fontSize"));
        answerEdit.setLines(textSizeData.get("lines"));
        answerEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if(textSizeData.get("fontSize") > 17){
            answerEdit.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The prefix is written before the watcher is attached, so this setText does not pass
        // through it.
        if(prefix.length() > 0){
            answerEdit.setText(prefix);
        }
        AnswerTextWatcher atw = new AnswerTextWatcher(this);
        answerEdit.addTextChangedListener(atw);
        LinearLayout.LayoutParams paramsForEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsForEdit.setMargins(pad_hor, pad_hor, pad_hor, pad_hor);
        answerEdit.setLayoutParams(paramsForEdit);
        this.addView(view);
        // There is no header when the question's data could not be read.
        if (questionText != null) {
            mainLayout.addView(questionText, 0);
        }
        super.lockIfRequired();
    }

    // Searches between textSizeLow and textSizeHigh for the largest font size at which
    // mchar characters fit on one line; at size 17 it settles for several lines.
    private HashMap<String, Integer> measureLayout(int fontSize, int mchar, int textSizeLow, int textSizeHigh, int screenWidth){
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if(fontSize == 17){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            String testText = createSampleText(true, mchar);
            // The 40 pixels added here match the margin taken off screenWidth. lines is the number
            // of screen widths the padded text needs.
            float paddedFloat = paint.measureText(testText) + 40;
            int lines = (int) Math.ceil(paddedFloat / screenWidth);
            map.put("lines", lines);
            map.put("fontSize", fontSize);
        } else {
            int fontSizeDP = (int) ((fontSize * metrics.density) + 0.5f);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            String testText = createSampleText(false, mchar);
            float paddedFloat = paint.measureText(testText) + 40;
            int lines = (int) Math.ceil(paddedFloat / screenWidth);
            if(textSizeHigh - textSizeLow < 2 && lines <= 1){
                map.put("lines", lines);
                map.put("fontSize", fontSize);
                map.put("width", (int) paddedFloat);
            } else {
                int nextFontSize;
                if(textSizeHigh - textSizeLow > 1){
                    if(lines <= 1){
                        textSizeLow = fontSize;
                        fontSize = textSizeHigh;
                    }
                    nextFontSize = (int)Math.round((fontSize + textSizeLow) / 2.0);
                } else {
                    // With the range 1 or less apart and the text still too wide, the search drops
                    // one size and keeps textSizeHigh as the upper bound.
                    nextFontSize = fontSize - 1;
                    fontSize = textSizeHigh;
                }
                map = measureLayout(nextFontSize, mchar, textSizeLow, fontSize, screenWidth);
            }
        }
        return map;
    }

    /**
     * With fullText, the result is the lorem string resource cut to size, or the whole resource if
     * it is shorter. Otherwise it is size copies of "W", capped at 500.
     */
    private String createSampleText(boolean fullText, int size){
        String testText;
        if(fullText){
            testText = getResources().getString(StringRes.lorem);
            if(size < testText.length()){
                testText = testText.substring(0, size);
            }
        } else {
            testText = "";
            if(size>500){
                size = 500;
            }
            for(int i =0;i<size;i++){
                testText += "W";
            }
        }
        return testText;
    }

    final void clearRadios() {
        for (RadioButton r : radioButtons) {
            r.setChecked(false);
        }
    }

    /**
     * The field stays enabled and keeps its text; radioMode alone makes isValid and getAnswer
     * ignore it.
     */
    final void disableTextInput() {
        answerEdit.setCursorVisible(false);
        answerEdit.setTextColor(Color.GRAY);
        radioMode = true;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void enableTextInput() {
        answerEdit.setCursorVisible(true);
        answerEdit.setTextColor(Color.BLACK);
        radioMode = false;
    }

    /**
     * Button i belongs to option i, because one button is built per option in order. The method
     * returns "" when none is checked.
     */
    private String getCheckedRadioId() {
        for (int i = 0; i < radioButtons.size(); i++) {
            try {

                if (radioButtons.get(i).isChecked()) {
                    return options.getJSONObject(i).getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.log("questionShortAnswer JSONException: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
        return "";
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        if(!radioMode) {
            String text = answerEdit.getText().toString().trim();
            if(format.length() > 0 && !text.matches(format)) {
                text = "";
            }
            // The trimmed text must be longer than the prefix. For example, with prefix "$", "$"
            // is invalid and "$5" is valid. Text that fails "fmt" counts as empty.
            valid = text.length() > prefix.length();
        }
        return valid;
    }

    @Override
    public String getAnswer() {
        // The text answer keeps its prefix.
        return (!radioMode) ? answerEdit.getText().toString().trim() : getCheckedRadioId();
    }

}
