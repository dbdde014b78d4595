/*
 * Builds a matrix question in which each option row is given one of a shared list of columns. The
 * constructor restores or saves the option list and filters it. It then adds exactly one child per
 * option to listLayout: a tappable row for normal options, or a bold label for "HEADER" entries.
 * This keeps each child's index equal to its option's index. Tapping a row opens the chooser
 * through MatrixOptionClickListener. setMatrixAnswer then records the choice and shows the
 * column's name on that row. isValid, markAnswered and getAnswer all read the answers map against
 * the non-header options.
 */
package com.jallelin.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatrixQuestionView extends QuestionBase {
    JSONArray options;
    JSONArray columns;
    LinearLayout listLayout;
    LinearLayout mainLayout;
    QuestionView questionHeader;
    JSONObject question;
    HashMap<String, String> answers;
    QuestionActivity questionActivity;
    /**
     * Set to true by MatrixOptionClickListener when it opens the chooser. While it is true,
     * further row taps are ignored.
     */
    boolean matrixChoiceOpen = false;
    int trcIndex;

    public MatrixQuestionView(QuestionActivity activity, JSONObject jsonQuestion) {
        super(activity, jsonQuestion);

        this.questionActivity = activity;
        view = View.inflate(activity, LayoutIds.question_matrix, null);
        listLayout = (LinearLayout) view.findViewById(ViewIds.listLayout);
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        this.question = jsonQuestion;

        LayoutInflater vi;
        activity.ensureGroupData(false);

        try {
            // Save the original options under "oo" the first time, restore them from there afterwards
            if (activity.backSupport) {
                if (!jsonQuestion.has("oo")) {
                    activity.questionManager.questions.getJSONObject(activity.currentIndex).put("oo", jsonQuestion.getJSONArray("o"));
                }
                else {
                    activity.questionManager.questions.getJSONObject(activity.currentIndex).put("o", jsonQuestion.getJSONArray("oo"));
                }
            }
            activity.filterChoices(activity.currentIndex);

            if (jsonQuestion.has("trc")) {
                trcIndex = Integer.parseInt(jsonQuestion.getString("trc"));
            }

            options = jsonQuestion.getJSONArray("o");
            columns = jsonQuestion.getJSONArray("li");
            String text = getQuestionText(jsonQuestion);
            questionHeader = new QuestionView(activity, jsonQuestion, Html.fromHtml(replaceTokens(text)));

            // An empty option list locks the question; lockIfRequired at the end of the
            // constructor reads this.
            locked = options.length() == 0;

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        answers = new HashMap<String, String>();

        vi = (LayoutInflater)questionActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each pass adds exactly one child to listLayout, whichever branch runs. setMatrixAnswer
        // relies on this when it looks up a row by option index.
        for (int i = 0; i < options.length(); i++) {
            try {
                if (!options.getJSONObject(i).getString("id").equals("HEADER")) {
                    View v = vi.inflate(LayoutIds.matrix_list_view, null);

                    TextView optionName = (TextView)v.findViewById(ViewIds.matrixOptionName);
                    TextView optionChoice = (TextView)v.findViewById(ViewIds.matrixOptionChoice);

                    // The tag is the option's position in options, which the click listener reads
                    // back as the row index.
                    v.setTag(i);
                    v.setFocusable(true);

                    optionName.setText(Html.fromHtml(options.getJSONObject(i).getString("on")));
                    optionChoice.setText("Tap to select");

                    // Only the row at the final position hides its divider, so the list does not
                    // end with a line.
                    if (i == options.length() - 1) {
                        View dividerImg = v.findViewById(ViewIds.divider);
                        dividerImg.setVisibility(View.INVISIBLE);
                   }

                    v.setOnClickListener(new MatrixOptionClickListener(this));

                    listLayout.addView(v);

                }
                else {
                    TextView typeView = new TextView(questionActivity);
                    LinearLayout.LayoutParams typeLP = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // These margins are raw pixels, not density-scaled units.
                    typeLP.setMargins(15, 10, 15, 10);

                    typeView.setText(options.getJSONObject(i).getString("on"));

                    typeView.setTextSize(18);
                    typeView.setTextColor(Color.BLACK);
                    typeView.setLayoutParams(typeLP);
                    typeView.setTypeface(Typeface.DEFAULT_BOLD);

                    listLayout.addView(typeView);
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
        }

        this.addView(view);
        // The header goes in at index 0 of mainLayout, above the list.
        // There is no header when the question's data could not be read.
        if (questionHeader != null) {
            mainLayout.addView(questionHeader, 0);
        }

        super.lockIfRequired();

    }

    /**
     * Stores columnName under columnID, then shows the matching column's "on" text on row
     * itemIndex in the app colour. Calling it again for the same key overwrites the entry, so
     * answers.size() counts distinct keys. If no column has the id columnName, the row text is
     * left as it was, but the colour still changes.
     */
    public void setMatrixAnswer(int itemIndex, String columnID, String columnName) {
        answers.put(columnID, columnName);
        // The child index equals the option index because every option added exactly one child.
        LinearLayout ll = (LinearLayout)listLayout.getChildAt(itemIndex);
        TextView optionChoice = (TextView)ll.findViewById(ViewIds.matrixOptionChoice);

        try {
            optionChoice.setText(Html.fromHtml(findColumn(columnName).getString("on")));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        optionChoice.setTextColor(getResources().getColor(ColorIds.app_color));
    }

    /**
     * Does a linear search over columns by "id". An unknown id throws, so callers end up in their
     * JSONException handler.
     */
    private JSONObject findColumn(String id) throws JSONException {
        for (int i = 0; i < columns.length(); i++) {
              if (columns.getJSONObject(i).getString("id").equals(id))
                  return columns.getJSONObject(i);
        }
        throw new JSONException("Column ID not found in Matrix Column List");
    }

    /**
     * Counts the options that are not "HEADER". On a JSON error it returns the count reached so
     * far.
     */
    private int countOptions() {
        int count = 0;

        try {
            for (int i = 0; i < options.length(); i++) {
                if (!options.getJSONObject(i).getString("id").equals("HEADER")) {
                    count++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        return count;
    }

    @Override
    public void setSkipQuestion(boolean skip) {
        this.locked = skip;
    }

    @Override
    public boolean isValid() {
        // The question is valid once answers holds one entry per non-header option. For example, 3
        // rows need 3 distinct keys; headers never count.
        return countOptions() == answers.size();
    }

    @Override
    public void markAnswered() {
        super.markAnswered();

        try {
            // The group data is looked up by this question's "qid".
            JSONObject groupData = questionActivity.findGroupData(question.getString("qid"));
            JSONObject groups = groupData.getJSONObject("groups");

            for (int i = 0; i < options.length(); i++) {
                if (!options.getJSONObject(i).getString("id").equals("HEADER")) {
                    // The group array is chosen by the answer stored under this option's id. The
                    // option is appended there as an object with "on", "id" and "don", where "don"
                    // is empty when the option has none.
                    JSONArray group = groups.getJSONArray(answers.get(options.getJSONObject(i).getString("id")));

                    JSONObject questionGroup = new JSONObject();

                    questionGroup.put("on", options.getJSONObject(i).getString("on"));
                    questionGroup.put("id", options.getJSONObject(i).getString("id"));

                    if (options.getJSONObject(i).has("don"))
                        questionGroup.put("don", options.getJSONObject(i).getString("don"));
                    else
                        questionGroup.put("don", "");

                    group.put(questionGroup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

    }

    @Override
    public String getAnswer() {
        // Builds "optionId_answer" pairs in option order, separated by ":", for example
        // "r1_c2:r2_c1". Header entries add nothing.
        String response = "";
        for (int i = 0; i < options.length(); i++) {
            try {
                if (!options.getJSONObject(i).getString("id").equals("HEADER")) {
                    String optID = options.getJSONObject(i).getString("id");
                    response += optID + "_" + answers.get(optID);
                    if (i != options.length() - 1)
                        response += ":";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
        return response;
    }

    @Override
    public JSONArray  getOptionArray() {
        return options;
    }

}
