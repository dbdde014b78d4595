/*
 * Builds a moment-to-moment question that downloads a video and lets the respondent play it. The
 * constructor reads the video address, the min and max labels and the secure flag. It then starts
 * MomentVideoDownloadTask, which drives the static progress bar and reveals the static play
 * button, and wires the button to playVideo. The answer is a list of integer selections held in a
 * static list that each new instance replaces.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields are shared with MomentVideoDownloadTask and MomentPlayClickListener. Each new
 * instance overwrites them, so those helpers always act on the most recently built view.
 */
public class MomentQuestionView extends QuestionBase {
    public static Button playButton;
    LinearLayout mainLayout;
    public static ProgressBar progressBar;
    boolean secure;
    public static String videoUrl;
    public static String minValue;
    public static String maxValue;
    QuestionView questionHeader;
    /**
     * Counts play attempts on this instance, including refused ones.
     */
    int playCount;
    public static Context context;
    /**
     * Replaced by an empty list in each constructor, so selections never carry over from one
     * instance to the next.
     */
    static ArrayList<Integer> selections;

    public MomentQuestionView(QuestionActivity activity, JSONObject jsonQuestion) {
        super(activity, jsonQuestion);
        selections = new ArrayList<Integer>();
        view = View.inflate(activity, LayoutIds.question_moment_to_moment, null);

        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        playButton = (Button) view.findViewById(ViewIds.video_play_button);

        progressBar = (ProgressBar) view.findViewById(ViewIds.dl_progress_bar);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        try {
            // Spaces become %20 so the address can be opened as a URL; other characters are left
            // as they are.
            videoUrl = jsonQuestion.getString("f").replace(" ", "%20");
            String text = getQuestionText(jsonQuestion);
            questionHeader = new QuestionView(activity, jsonQuestion, Html.fromHtml(replaceTokens(text)));
            minValue = jsonQuestion.getString("min");
            maxValue = jsonQuestion.getString("max");
            // Any non-zero "sec" value makes the video play-once.
            secure = jsonQuestion.getInt("sec") != 0;

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMomentToMoment JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        this.addView(view);
        // Without its text fields the question has no text view, and shows no text.
        if (questionHeader != null) {
            mainLayout.addView(questionHeader, 0);
        }

        // The context is set before the download starts, because the task writes its file and
        // shows its toast through it.
        MomentQuestionView.context = activity;

        new MomentVideoDownloadTask(this).execute(videoUrl);

        playButton.setOnClickListener(new MomentPlayClickListener(this));

    }

    public static String getMinString() {
        return minValue;
    }

    public static String getMaxString() {
        return maxValue;
    }

    @Override
    public boolean isValid() {
        // Valid when at least one selection is non-zero. An empty list, or one of all zeros, is
        // invalid.
        for (Integer i : selections) {
            if (i != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getAnswer() {
        // ArrayList.toString gives "[1, 0, 3]", and removing the spaces yields "[1,0,3]".
        return selections.toString().replace(" ", "");
    }

    @Override
    public JSONObject getSubmitAnswer() {
        JSONObject result = new JSONObject();
        // For selections [1, 0, 3] the submitted "a" value is "1,0,3"; an empty list gives "".
        String answer = getAnswer();
        try {
            result.put("id", getQuestionID());
            // Drop the surrounding list brackets
            result.put("a", answer.substring(1, answer.length() - 1));
            result.put("e", String.valueOf(timeSpent));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionMomentToMoment JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        return result;
    }

    public void playVideo(View v) {
        this.playCount++;
        // The first play is always allowed. With secure set, the second tap makes playCount 2 and
        // shows the toast, as does every tap after it.
        if (secure && playCount > 1) {
            Toast.makeText(context, "This video can only be played once.", Toast.LENGTH_LONG).show();
        }
        else {
            // Only the secure flag travels in the intent; the player is started from the shared
            // static context.
            Intent i = new Intent(v.getContext(), VideoPlayerActivity.class);
            i.putExtra("secure", secure);
            context.startActivity(i);
        }
    }
}
