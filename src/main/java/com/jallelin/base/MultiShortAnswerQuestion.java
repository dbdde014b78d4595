/*
 * Builds a question with a configurable number of text fields, followed by optional check boxes
 * read from the "o" option list. Checking a box saves, blanks and disables the fields through
 * MultiAnswerCheckListener, and unchecking restores them. A checked box makes the question valid.
 * Otherwise "r" decides whether every field must be filled or one valid field is enough, and
 * fields are tested against the optional "fmt" regex. The answer is the checked box's option id,
 * or else the non-empty field texts joined by "|".
 */
package com.jallelin.base;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiShortAnswerQuestion extends QuestionBase {
    LinearLayout editGroup;
    LinearLayout mainLayout;
    ArrayList<EditText> editTexts;
    /**
     * Each box's view id is its index in options, and getAnswer relies on that to find the option.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Holds one entry per field, in field order. restoreTexts indexes it by field position.
     */
    ArrayList<String> savedTexts;
    JSONArray options;
    boolean allRequired = false;
    QuestionView questionText;
    /**
     * Regex taken from "fmt". An empty string turns off format checking in allFilled and
     * hasValidText.
     */
    String pattern;

    public MultiShortAnswerQuestion(QuestionActivity activity, JSONObject question) {

        super(activity, question);
        view = View.inflate(activity, LayoutIds.question_short_answer_multiple, null);
        editGroup = (LinearLayout) view.findViewById(ViewIds.sam_question_texteditgroup);
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        editTexts = new ArrayList<EditText>();
        checkBoxes = new ArrayList<CheckBox>();
        savedTexts = new ArrayList<String>();

        try {
            String qText = getQuestionText(question);
            questionText = new QuestionView(activity, question, Html.fromHtml(replaceTokens(qText)));
            pattern = question.getString("fmt");
            String numOpts = question.getString("b");
            String required = question.getString("r");
            // getInt throws when "numbersOnly" is missing, which skips all of the building below,
            // so the view then has no fields or boxes.
            int numbersOnly = question.getInt("numbersOnly");

            // A malformed "o" value costs only the check boxes; the fields are still built.
            try {
                options = new JSONArray(question.getString("o"));
            } catch (JSONException e) {
                options = new JSONArray();
                com.crashlytics.android.Crashlytics.log("questionShortAnswerMultiple JSONException: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            }

            if (required.equals("1"))
                allRequired = true;

            // "b" is parsed on every pass. For example, "3" gives three fields with ids 0 to 2 and
            // hints "1. Type your answer" to "3. Type your answer".
            for (int i = 0; i < Integer.parseInt(numOpts); i++) {
                EditText ed = new EditText(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 5);
                ed.setLayoutParams(params);
                ed.setId(i);
                ed.setHint((i + 1) + ". " + "Type your answer");
                ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
                if (numbersOnly == 1) {
                    ed.setRawInputType(Configuration.KEYBOARD_12KEY);
                }
                // Fields go into editGroup before any check box, so child i of editGroup is field
                // i for every i below editTexts.size(). The getChildAt(i) calls below depend on
                // that order.
                editGroup.addView(ed);
                editTexts.add(ed);
            }

            for (int i = 0; i < options.length(); i++) {
                CheckBox cb = new CheckBox(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 5, 0, 5);
                cb.setLayoutParams(params);
                cb.setText(Html.fromHtml(((JSONObject) options.get(i)).getString("on")));
                cb.setTextColor(Color.BLACK);
                cb.setOnCheckedChangeListener(new MultiAnswerCheckListener(this));
                cb.setId(i);
                editGroup.addView(cb);
                checkBoxes.add(cb);
            }

            // Seeds one empty string per field, so restoreTexts has entries even if nothing was
            // ever saved.
            for (int i = 0; i < editTexts.size(); i++) {
                savedTexts.add("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionShortAnswerMultiple JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        this.addView(view);
        // There is no header when the question's data could not be read.
        if (questionText != null) {
            mainLayout.addView(questionText, 0);
        }
        super.lockIfRequired();
    }

    final void clearCheckBoxes() {
        for (CheckBox c : checkBoxes) {
            c.setChecked(false);
        }
    }

    /**
     * Saves and clears the fields only when hasValidText is true. Otherwise the fields are neither
     * cleared nor disabled, and savedTexts keeps its earlier contents.
     */
    final void saveAndClearTexts() {
        if (hasValidText()) {
            // Empties the list so it can be refilled in field order.
            savedTexts.removeAll(savedTexts);
            for (int i = 0; i < editTexts.size(); i++) {
                EditText curEdit = (EditText) editGroup.getChildAt(i);
                savedTexts.add(curEdit.getText().toString());
                curEdit.setEnabled(false);
                curEdit.setText("");
            }
        }
    }

    /**
     * Writes savedTexts back by position and re-enables every field. It expects savedTexts to hold
     * at least one entry per field.
     */
    public void restoreTexts() {
        for (int i = 0; i < editTexts.size(); i++) {
            EditText curEdit = (EditText) editGroup.getChildAt(i);
            curEdit.setText(savedTexts.get(i));
            curEdit.setEnabled(true);
        }
    }

    /**
     * Spaces are removed before a field is checked, and a field that fails the pattern counts as
     * empty. The method returns false at the first empty field. For example, with "fmt" "[0-9]+",
     * the fields "1 2" and "" give false. With zero fields it returns true.
     */
    public boolean allFilled() {
        boolean allFilled = false;
        for (int i = 0; i < editTexts.size(); i++) {
            EditText curEdit = (EditText) editGroup.getChildAt(i);
            String text = curEdit.getText().toString().replace(" ", "");
            if(pattern.length() > 0 && !text.matches(pattern)) {
                text = "";
            }
            if (text.length() == 0)
                return allFilled;
        }
        allFilled = true;
        return allFilled;
    }

    /**
     * With no pattern, the result is true as soon as any field has non-space text. With a pattern,
     * it returns false at the first non-empty field that fails, and otherwise true only if some
     * field matched. For example, with "[0-9]+", the fields "12" and "" give true, and "12" and
     * "ab" give false.
     */
    public boolean hasValidText() {
        boolean hasText = false;
        boolean regexMatch = false;
        for (int i = 0; i < editTexts.size(); i++) {
            EditText curEdit = (EditText) editGroup.getChildAt(i);
            String text = curEdit.getText().toString().replace(" ", "");
            if(pattern.length() > 0) {
                if(text.matches(pattern)) {
                    regexMatch = true;
                }
                if(!text.matches(pattern) && text.length() > 0) {
                    return hasText;
                }
            }
            else if (text.length() > 0) {
                return true;
            }
        }
        if(pattern.length() > 0 && regexMatch) {
            hasText = true;
        }
        return hasText;
    }

    public boolean anyChecked() {
        for (CheckBox c : checkBoxes) {
            if (c.isChecked())
                return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // A checked box alone is enough. Otherwise "r" picks between the all-fields rule and the
        // any-valid-field rule.
        if (anyChecked() || (allRequired && allFilled()) || (!allRequired && hasValidText()))
            return true;
        return false;
    }

    @Override
    public String getAnswer() {
        try {
            // Returns the "id" of the first checked box, using the box's view id as its index in
            // options.
            for (CheckBox c : checkBoxes) {
                if (c.isChecked()) {
                    return ((JSONObject) options.get(c.getId())).getString("id");
                }
            }
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.log("questionShortAnswerMultiple JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        String text = "";
        for (int i = 0; i < editTexts.size(); i++) {
            EditText curEdit = (EditText) editGroup.getChildAt(i);
            // Removes "|" from each text so the separator stays unambiguous, and skips empty
            // fields. For example, "a", "" and "b|c" give "a|bc". Spaces are kept here.
            String t = curEdit.getText().toString().replace("|", "");
            if (t.length() > 0) {
                text += (text.length() == 0) ? t : "|" + t;
            }
        }
        return text;
    }
}
