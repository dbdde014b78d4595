/*
 * Builds a question that asks the respondent to split a fixed total across several options by
 * typing a number for each. The constructor makes one row per option, containing a label, a
 * numeric input and a unit label. It keys each input by option id in inputs and attaches a
 * MultiWayTextWatcher bound to this view. updateTotal sums the inputs and shows how much is left
 * to distribute or to remove, and isValid and getAnswer read the same inputs.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jallelin.base.util.FontEditText;
import com.jallelin.base.util.FontTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiWayQuestionView extends QuestionBase {
    /**
     * Keyed by option id. The same id is also set as each input's tag, and getAnswer prints that
     * tag.
     */
    Map<String,EditText> inputs = new HashMap<String, EditText>();
    /**
     * Holds the last sum computed by updateTotal. isValid reads this stored value rather than
     * adding the inputs up again.
     */
    int total = 0;
    String unit;
    String targetTotal;

    LinearLayout mainLayout;
    LinearLayout optionsLayout;
    LinearLayout rowLayout;
    QuestionView questionHeader;
    TextView answerBody;

    public MultiWayQuestionView(QuestionActivity activity, JSONObject jsonQuestion) {
        super(activity, jsonQuestion);

        view = View.inflate(activity, LayoutIds.question_multiway, null);

        optionsLayout = (LinearLayout)view.findViewById(ViewIds.multiway_question_options);
        mainLayout = (LinearLayout)view.findViewById(ViewIds.main_layout);
        answerBody = (TextView)view.findViewById(ViewIds.multiway_answer_body);

        total = 0;

        try {
            // The "o" value is read as text and then parsed, so it works whether it is stored as a
            // JSON string or as an array.
            JSONArray values = new JSONArray(jsonQuestion.getString("o"));
            String text = getQuestionText(jsonQuestion);
            questionHeader = new QuestionView(activity, jsonQuestion, Html.fromHtml(replaceTokens(text)));

            unit = jsonQuestion.getString("u");
            targetTotal = jsonQuestion.getString("tot");

            for (int i = 0; i < values.length(); i++) {
                JSONObject slider = values.getJSONObject(i);
                rowLayout = new LinearLayout(activity);

                LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                rowLayout.setGravity(Gravity.FILL);
                rowLP.setMargins(0, 5, 0, 5);
                rowLayout.setLayoutParams(rowLP);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                FontTextView labelView = new FontTextView(activity);
                labelView.setTextColor(Color.BLACK);
                // With zero widths, weights 2 and 1 give the label two thirds and the input one
                // third of the width left after the unit label.
                LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                labelView.setLayoutParams(labelLP);
                labelView.setGravity(Gravity.FILL);
                labelView.setText(slider.getString("on"));

                FontEditText inputView = new FontEditText(activity);
                inputView.setTag(slider.getString("id"));
                LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                inputView.setLayoutParams(inputLP);
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] inputFilters = new InputFilter[1];
                // At most three digits are accepted, so each entry is 0 to 999. The plain number
                // input type admits no sign or decimal point.
                inputFilters[0] = new InputFilter.LengthFilter(3);
                inputView.setFilters(inputFilters);
                inputView.addTextChangedListener(new MultiWayTextWatcher(this));

                TextView lblUnit = new TextView(activity);
                lblUnit.setTextColor(Color.BLACK);
                lblUnit.setText(unit);

                rowLayout.addView(labelView);
                rowLayout.addView(inputView);
                rowLayout.addView(lblUnit);

                inputs.put(slider.getString("id"), inputView);
                optionsLayout.addView(rowLayout);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMultiWay JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        // Called once at build time so the status line shows the starting state, for example
        // "Distribute 100% below:" for a target of 100 with unit "%".
        updateTotal();

        this.addView(view);
        // There is no header when the question's data could not be read.
        if (questionHeader != null) {
            mainLayout.addView(questionHeader, 0);
        }

        super.lockIfRequired();
    }

    /**
     * Blank inputs count as 0, and the unit is appended with no space. With a target of 100,
     * entries 60 and 50 give 110 and a red "Remove 10% below:". A total of exactly 100 gives
     * "Complete", and 40 gives "Distribute 60% below:".
     */
    public void updateTotal() {
        total = 0;
        for (EditText input : inputs.values()) {
            String text = input.getText().toString().trim();
            if (text.length() > 0)
                total += Integer.parseInt(text);
        }

        if (total > Integer.parseInt(targetTotal)) {
            answerBody.setTextColor(Color.RED);
            answerBody.setText("Remove " + (total - Integer.parseInt(targetTotal)) + unit + " below:");
        }
        else if (total == Integer.parseInt(targetTotal)) {
            answerBody.setTextColor(Color.BLACK);
            answerBody.setText("Complete");
        }
        else {
            answerBody.setTextColor(Color.BLACK);
            answerBody.setText("Distribute " + (Integer.parseInt(targetTotal) - total) + unit + " below:");
        }
    }

    @Override
    public boolean isValid() {
        // Compares the total, written as decimal text, with the "tot" string; for example, 100
        // matches "100".
        return String.valueOf(total).equals(targetTotal);
    }

    @Override
    public String getAnswer() {
        // Joins "id_value" pairs with ":" in the map's iteration order, for example "a_60:b_40". A
        // blank input is reported as 0.
        String response = "";

        for (EditText input : inputs.values()) {
            String colon = ":";
            if (response.equals("")) {
                colon = "";
            }
            String value = input.getText().toString().trim();
            if (value.equals(""))
                value = "0";

            response = response + colon+ input.getTag() + "_" + value;
        }

        return response;
    }
}
