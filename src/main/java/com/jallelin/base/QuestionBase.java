package com.jallelin.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the general operations that common for each question
 */
public class QuestionBase extends LinearLayout {
    /**
     * The fields below come from the question JSON. "qid" is required and "cf" is optional.
     */
    QuestionActivity activity;
    JSONObject questionJson;
    String condition;
    String questionId;
    View view;
    long timeSpent;
    boolean locked = false;
    boolean answered = false;

    public QuestionBase(QuestionActivity questionActivity, JSONObject questionObject) {
        super(questionActivity, null);
        activity = questionActivity;
        questionJson = questionObject;

        // Get question id and conditions
        try {
            questionId = questionObject.getString("qid");
            // A missing or JSON-null "cf" leaves condition null, so hasCondition returns false.
            if (!questionObject.isNull("cf")) {
                condition = questionObject.getString("cf");
            }
        } catch (JSONException e) {
            // On a JSON error, questionId is left null and the question is still built.
            e.printStackTrace();
            Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
        }
    }

    public boolean isValid() {
        // This is the default for question types with no required input, which always pass.
        return true;
    }

    /**
     * Gets the question id
     *
     * @return the question id
     */
    public String getQuestionID() {
        // Trimmed so that id comparisons ignore surrounding whitespace.
        return questionId.trim();
    }

    /**
     * Gets the answer in JSON format
     *
     * @return answer JSON
     */
    public JSONObject getSubmitAnswer() {
        // The submitted keys are "id", "a" for the answer text and "e" for timeSpent, sent as a
        // string.
        JSONObject answerJson = new JSONObject();
        try {
            answerJson.put("id", getQuestionID());
            answerJson.put("a", getAnswer());
            answerJson.put("e", String.valueOf(timeSpent));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
        }
        return answerJson;
    }

    /**
     * Mark the question as answered
     */
    public void markAnswered() {
        answered = true;
    }

    /**
     * Gets the answer to question given by user
     *
     * @return answer string
     */
    public String getAnswer() {
        return "";
    }

    /**
     * Gets the array of options for question
     *
     * @return array of options
     */
    public JSONArray getOptionArray() {
        return new JSONArray();
    }

    /**
     * Sets whether the question is skipped; does nothing by default
     */
    public void setSkipQuestion(boolean status) {
    }

    /**
     * Parse data from JSON object
     *
     * @param questionObject JSONObject containing the question
     * @return question text string
     * @throws JSONException
     */
    public String getQuestionText(JSONObject questionObject) throws JSONException {
        // "qp" is required and holds a JSON array encoded as text. The first entry whose "logic"
        // holds supplies the text. When no entry matches, the plain "q" text is used. A JSON error
        // inside the array, or in "q", returns "".
        String questionText = "";

        // Parse logic from question
        boolean logicFound = false;
        String questionPipe = questionObject.getString("qp");

        try {
            JSONArray questionArray = new JSONArray(questionPipe);

            // Find a question pipe that fits the condition
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject qp = questionArray.getJSONObject(i);
                if (checkLogic(qp.getString("logic"))) {
                    logicFound = true;
                    questionText = qp.getString("name");
                    break;
                }
            }

            // Only return question text for QP if a QP is found
            if (logicFound) {
                return questionText;
            }

            // Return standard JSON question text if none found
            return questionObject.getString("q");
        } catch (JSONException e) {
            Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
        }

        return questionText;
    }

    /**
     * Parses the condition string and checks if condition matches
     *
     * @param condition a string value containing an array with first array the question conditions
     *                  and second element the expression to evaluate
     * @return true if condition applies
     * @throws JSONException
     */
    public boolean checkLogic(String condition) throws JSONException {
        // The condition text is a JSON array: element 0 is an array of question conditions, and
        // element 1 is the expression evaluated against them.
        JSONArray conditionObject = new JSONArray(condition);

        // First element in array as the question conditions
        JSONArray conditionArray = conditionObject.getJSONArray(0);
        ArrayList<String> booleanStrings = activity.parseConditions(conditionArray);

        // Second element as the expression text to evaluate
        String logicString = conditionObject.getString(1);
        return activity.applyAnswers(logicString, booleanStrings);
    }

    /**
     * Does the question have a condition?
     *
     * @return true if condition exists
     */
    public boolean hasCondition() {
        // Only the exact string "1" marks a question as conditional.
        return "1".equals(condition);
    }

    /**
     * Replace a token string with an answer value
     *
     * @param tokenString string with token
     * @return original token string with replaced value
     */
    public String replaceTokens(String tokenString) {
        // Replaces each {qid} or {qid:extra} token, left to right, with lookupAnswer's text until
        // no opening brace with a closing one after it is left; other braces stay as they are. For
        // example, "You chose {Q1}" might become "You chose Red". A question that is not found
        // inserts "(NOTFOUND)".
        int openBracketIndex;
        int closeBracketIndex;

        do {
            openBracketIndex = tokenString.indexOf("{");
            closeBracketIndex = tokenString.indexOf("}", openBracketIndex);
            if (openBracketIndex != -1 && closeBracketIndex != -1) {
                String tokenKeyString = tokenString.substring(openBracketIndex + 1, closeBracketIndex);
                String[] tokens = tokenKeyString.split(":");
                String questionToken = tokens[0];
                String optionIndex = "";

                // The part after the colon is passed on as-is. For choice questions it is the word
                // placed before the last option, and for rank questions it is a zero-based rank
                // position.
                if (tokens.length > 1) {
                    optionIndex = tokens[1];
                }

                // Look up the answer of the referenced question
                String answer = lookupAnswer(questionToken, optionIndex);
                tokenString = tokenString.substring(0, openBracketIndex) + answer + tokenString.substring(closeBracketIndex + 1);
            } else {
                break;
            }
        } while (true);
        return tokenString;
    }

    /**
     * Matches ids case-insensitively across all question data and returns the first match, or null
     * when no question has that id.
     */
    public JSONObject findQuestionJson(String findQuestionId) throws JSONException {
        JSONArray questionArray = activity.questionManager.getQuestions();
        for (int i = 0; i < questionArray.length(); i++) {
            JSONObject questionObject = (JSONObject) questionArray.get(i);
            String questionId = questionObject.getString("qid");
            if (questionId.equalsIgnoreCase(findQuestionId)) {
                return questionObject;
            }
        }
        return null;
    }

    /**
     * Gets the question as JSON
     *
     * @return JSON question
     */
    public JSONObject getQuestionJson() {
        return questionJson;
    }

    protected void lockIfRequired() {
        try {
            // Locks the question when its JSON already holds an answer "a". It also locks when the
            // activity has a link and "browserRequired" equals 1.
            if (questionJson.has("a") || ((activity.hasLink()) && questionJson.has("browserRequired") && questionJson.getInt("browserRequired") == 1)) {
                disable();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
        }
    }

    /**
     * Disable all components on the question
     */
    public void disable() {
        disableGroup(this);
    }

    /**
     * Disables all components in a ViewGroup recursively
     *
     * @param viewGroup ViewGroup to disable
     */
    private void disableGroup(ViewGroup viewGroup) {
        // Leaf views are disabled. Nested groups cannot be disabled themselves, so they are dimmed
        // to half alpha instead. QuestionView subtrees are skipped entirely, so the question text
        // stays enabled and fully opaque.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Recursive call
                if (!child.getClass().equals(QuestionView.class)) {
                    // main_layout is not dimmed because it also holds the QuestionView, which
                    // would otherwise fade with it. Its own children are still dimmed.
                    if (child != findViewById(ViewIds.main_layout)) {
                        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
                        // A zero duration with fillAfter applies the alpha at once and keeps it
                        // after the animation ends.
                        animation.setDuration(0);
                        animation.setFillAfter(true);
                        child.startAnimation(animation);
                    }
                    disableGroup((ViewGroup) child);
                }
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * Enable all components on question
     */
    public void enable() {
        enableGroup(this);
    }

    /**
     * Enables all components in a ViewGroup recursively
     *
     * @param viewGroup ViewGroup to enable
     */
    private void enableGroup(ViewGroup viewGroup) {
        // Mirrors disableGroup and skips the same views, so an enable after a disable restores
        // full alpha.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Recursive call
                if (!child.getClass().equals(QuestionView.class)) {
                    if (child != findViewById(ViewIds.main_layout)) {
                        AlphaAnimation animation = new AlphaAnimation(0.5F, 1.0F);
                        animation.setDuration(0);
                        animation.setFillAfter(true);
                        child.startAnimation(animation);
                    }

                    enableGroup((ViewGroup) child);
                }
            } else {
                child.setEnabled(true);
            }
        }
    }

    /**
     * Gets the question type
     *
     * @param findQuestionId question id string
     * @return question type as string, or an empty string on error
     */
    private String getQuestionType(String findQuestionId) {
        // Returns the question's "t" type code, or "" if reading the JSON fails.
        JSONObject questionObject;
        String questionType;
        try {
            questionObject = findQuestionJson(findQuestionId);
            questionType = questionObject.getString("t");
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
            questionType = "";
        }
        return questionType;
    }

    /**
     * Find the answer for a question from the store question answers
     *
     * @param answerQuestionId stores the questionId of the question answer
     * @param optionIndexString stores the optionIndex selected by user
     * @return answer text, or "(NOTFOUND)" if no answer was found
     */
    public String lookupAnswer(String answerQuestionId, String optionIndexString) {
        // For choice types ("mc", "mca" and "c"), answer ids separated by colons are mapped to
        // option names ("on"). If answer "3:5" names Red and Blue, extra "and" gives "Red and
        // Blue", and an empty extra gives "Red, Blue".
        String prefetchAnswer = "";
        ArrayList<QuestionBase> questions = activity.questionManager.getHistory();
        // Every question with the matching id is visited. Choice types stop at the first one that
        // parses, while rank and text types keep going, so a later match overwrites an earlier
        // one.
        for (QuestionBase question : questions) {
            if (!question.getQuestionID().equalsIgnoreCase(answerQuestionId)) {
                continue;
            }
            String findQuestionType = getQuestionType(answerQuestionId);
            String[] splitAnswer;
            if (findQuestionType.equals("mc") || findQuestionType.equals("mca") || findQuestionType.equals("c")) {
                // Find the option name for multiple choice
                String answerOptionIdList = question.getAnswer();
                splitAnswer = answerOptionIdList.split(":");
                try {
                    JSONObject questionOptions = findQuestionJson(answerQuestionId);
                    for (int i = 0; i < splitAnswer.length; i++) {
                        // "o" holds the options as a JSON array encoded as text.
                        JSONArray optionsData = new JSONArray(questionOptions.getString("o"));
                        for (int j = 0; j < optionsData.length(); j++) {
                            JSONObject option = (JSONObject) optionsData.get(j);
                            if (option.getString("id").equalsIgnoreCase(splitAnswer[i])) {
                                // Every option but the last is joined with a comma. When extra
                                // text is given, it joins the last option instead, so three
                                // answers read "Red, Blue and Green".
                                String punctuation = ",";

                                // Last element is joined with the extra text instead of a comma
                                if (optionIndexString.length() > 0 && i == splitAnswer.length - 1) {
                                    punctuation = " " + optionIndexString;
                                }

                                if (prefetchAnswer.length() > 0) {
                                    prefetchAnswer += punctuation + " " + option.getString("on");
                                } else {
                                    prefetchAnswer = option.getString("on");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
                    // When the option JSON fails, the search moves on to the next question with
                    // the same id.
                    continue;
                }
                break;
            }
            // If rank type find option name for rank option
            else if (findQuestionType.equals("r")) {
                // Find the option name for ranked choice
                String answerRankIndexList = question.getAnswer();
                splitAnswer = answerRankIndexList.split(":");
                // For rank questions the extra text must be an integer; with none, the first rank is
                // used. A position at or past the number of ranked answers leaves the answer empty.
                int rankPosition = optionIndexString.length() > 0 ? Integer.parseInt(optionIndexString) : 0;
                if (rankPosition < splitAnswer.length) {
                    String rankAnswerId = splitAnswer[rankPosition];
                    try {
                        JSONObject questionOptions = findQuestionJson(answerQuestionId);
                        JSONArray optionsData = new JSONArray(questionOptions.getString("o"));
                        for (int i = 0; i < optionsData.length(); i++) {
                            JSONObject option = optionsData.getJSONObject(i);
                            if (option.getString("id").equalsIgnoreCase(rankAnswerId)) {
                                prefetchAnswer = option.getString("on");
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.log("questionGeneric JSONException: " + e.getMessage());
                    }
                }
            } else {
                // Otherwise treat as text answer type
                prefetchAnswer = question.getAnswer();
            }
        }
        // Any empty result, including an answer that really is empty, becomes "(NOTFOUND)".
        if (prefetchAnswer.length() == 0) {
            prefetchAnswer = "(NOTFOUND)";
        }
        return prefetchAnswer;
    }
}
