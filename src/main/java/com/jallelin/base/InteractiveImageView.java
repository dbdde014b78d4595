/*
 * Builds an interactive-image question by downloading the image named by "f".
 * ImageFullscreenClickListener opens that image full screen over an 8 by 8 grid of editable cells.
 * Cell entries collect in cellValues, keyed by a column letter from A to H followed by a row
 * number from 1 to 8. getAnswer turns the entries into a JSON array of objects with x, y and v and
 * caches it in savedAnswer. getSubmitAnswer flattens that array into comma-separated triples.
 */
package com.jallelin.base;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallelin.base.util.ApiClient;

public class InteractiveImageView extends QuestionBase {
    LinearLayout mainLayout;

    ImageView imageView;
    ProgressBar progressBar;

    QuestionView questionHeader;

    EditText cellEditText;

    Dialog fullscreenDialog;

    int cellHeight = 0;
    String savedAnswer = "";

    Map<String, String> cellValues = new HashMap<String, String>();

    public InteractiveImageView(QuestionActivity activity, JSONObject interactiveImageQuestion) {
        super(activity, interactiveImageQuestion);

        this.view = View.inflate(activity, LayoutIds.question_interactive_image, null);

        imageView = (ImageView) view.findViewById(ViewIds.interactive_question_image);
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        progressBar = (ProgressBar) view.findViewById(ViewIds.interactive_image_progressbar);

        try {
            // Spaces are encoded so the download location works as a URL path.
            String fileLocation = interactiveImageQuestion.getString("f").replace(" ", "%20");

            String mainText = getQuestionText(interactiveImageQuestion);

            questionHeader = new QuestionView(activity, interactiveImageQuestion, Html.fromHtml(replaceTokens(mainText)));

            ApiClient apiClient = new ApiClient();

            apiClient.download(fileLocation, new InteractiveImageLoadCallback(this), true);
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionInteractiveImage JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        addView(this.view);

        // There is no header when the question's data could not be read.
        if (questionHeader != null) {
            mainLayout.addView(questionHeader, 0);
        }
    }

    @Override
    public String getAnswer() {
        JSONArray answers = new JSONArray();

        // With no cell entries, the last cached answer comes back unchanged, and it stays "" until
        // a call made while some cell had a value.
        if (!cellValues.entrySet().iterator().hasNext()) {
            return savedAnswer;
        }

        try {
            for (Map.Entry<String, String> entry : cellValues.entrySet()) {
                // Keys always have two characters, because rows stop at 8, so "C2" gives x "C" and
                // y "2".
                String colString = entry.getKey().charAt(0) + "";
                String rowString = entry.getKey().charAt(1) + "";

                // Commas become spaces because getSubmitAnswer joins fields with commas. "&" is
                // escaped as "&amp;".
                String entryValue = entry.getValue().replace(",", " ");
                entryValue = entryValue.replace("&", "&amp;");

                JSONObject cellAnswer = new JSONObject();

                cellAnswer.put("x", colString);
                cellAnswer.put("y", rowString);
                cellAnswer.put("v", entryValue);

                answers.put(cellAnswer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionInteractiveImage JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        // HashMap iteration order is unspecified, so the cells may appear in any order.
        savedAnswer = answers.toString();

        return savedAnswer;
    }

    @Override
    public JSONObject getSubmitAnswer() {
        JSONObject submitAnswer = new JSONObject();

        try {
            // If getAnswer returns text that is not a JSON array, such as the initial "", the
            // parse throws and the object comes back empty.
            JSONArray answer = new JSONArray(getAnswer());
            String submit = "";

            for (int i = 0; i < answer.length(); i++) {
                JSONObject obj = answer.getJSONObject(i);

                if (submit.length() > 0) {
                    submit += ",";
                }

                // Cells C2 = "hi" and A1 = "x" give "C,2,hi,A,1,x", with the two triples in either
                // order.
                submit +=  obj.getString("x") + "," + obj.getString("y") + "," + obj.getString("v");
            }

            submitAnswer.put("id", getQuestionID());
            submitAnswer.put("a", submit);
            submitAnswer.put("e", String.valueOf(timeSpent));

        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionInteractiveImage JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return submitAnswer;
    }

    public String columnLabel(int position) {
        // Position modulo 8 plus 65 gives the letters A to H, so position 10 gives "C".
        char result = (char) ((position % 8) + 65);

        return "" + result;
    }

    public String rowLabel(int position) {
        // Integer division numbers the rows from 1, so position 10 gives "2".
        Integer row = ((int) (position / 8)) + 1;
        String string = "" + row;

        return string;
    }

    @Override
    public boolean isValid() {
        for (Map.Entry<String, String> entry : cellValues.entrySet()) {
            // Values made only of spaces, such as "  ", do not count, and one non-blank cell is
            // enough.
            if (entry.getValue().replace(" ", "").length() > 0) return true;
        }
        return false;
    }
}
