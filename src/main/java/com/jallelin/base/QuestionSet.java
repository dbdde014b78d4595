/*
 * Holds a survey's question list and shows one question at a time in container, building the view
 * class chosen by each question's "t". The constructor filters the list, dropping "p" questions
 * and camera questions when no camera app is installed; every index used later refers to the
 * filtered list. showQuestion and goBack set currentIndex and replace the container's views, while
 * section questions are added on top of the ones already shown. createQuestion records each shown
 * view in questionsById and can skip an empty choice question by clicking continue. activity is
 * static, so hasCameraApp works only after some QuestionSet has set it.
 */
package com.jallelin.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSet {

    /**
     * Index into the filtered questions array of the question last requested.
     */
    int currentIndex = 0;
    LinearLayout container;
    JSONArray questions;
    JSONArray pending;
    /**
     * Cleared whenever the container is cleared, so it maps only the questions on screen.
     */
    Map<String, QuestionBase> questionsById = new HashMap<String, QuestionBase>();
    /**
     * goBack reads the locked flag of the last entry and then removes it.
     */
    ArrayList<QuestionBase> history = new ArrayList<QuestionBase>();
    JSONArray answerLog;
    JSONArray filterAnswers;
    QuestionBase currentQuestion;
    /**
     * Static and overwritten by each constructor, so all instances use the activity of the most
     * recent one.
     */
    static QuestionActivity activity;

    boolean skipEnabled = false;

    public QuestionSet(QuestionActivity activity, LinearLayout container, JSONArray questions) {
        this.activity = activity;
        this.container = container;
        this.questions = questions;
        pending = new JSONArray();
        answerLog = new JSONArray();
        if(this.questions != null) {
            JSONArray Qs = new JSONArray();
            // Loop through the questions and remove any unsupported questions
            for(int i =0; i < this.questions.length(); i++){
                // A question whose "t" cannot be read is logged and dropped.
                try {
                    // Keeps a question whose type is neither "p" nor a camera type ("ic" or "bc"),
                    // or a camera type when a camera app exists. For example, "mc" is kept, "p" is
                    // dropped, and "bc" is kept only if hasCameraApp returns true.
                    if(!"p".equals(this.questions.getJSONObject(i).getString("t")) && !("ic".equals(this.questions.getJSONObject(i).getString("t")) || "bc".equals(this.questions.getJSONObject(i).getString("t"))) || (("ic".equals(this.questions.getJSONObject(i).getString("t")) || "bc".equals(this.questions.getJSONObject(i).getString("t"))) && hasCameraApp())) {
                        Qs.put(this.questions.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    com.crashlytics.android.Crashlytics.log("questionSet JSONException: " + e.getMessage());
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
            this.questions = Qs;
        }
    }

    /**
     * Returns true when at least one activity answers ACTION_IMAGE_CAPTURE with
     * MATCH_DEFAULT_ONLY.
     */
    public static boolean hasCameraApp(){
        PackageManager packageManager = activity.getPackageManager();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<?> cameraApps = packageManager.queryIntentActivities(cameraIntent,PackageManager.MATCH_DEFAULT_ONLY);
        int appCount = cameraApps.size();
        return (appCount > 0);
    }

    /**
     * history must not be empty, because get(size - 1) throws on an empty list. If the removed
     * entry was locked, back is clicked again instead of showing the question, so going back
     * passes over locked questions one by one.
     */
    public void goBack(int index) {
        currentIndex = index;
        try {
            container.removeAllViews();
            container.requestLayout();
            questionsById.clear();
            boolean locked = history.get(history.size() - 1).locked;
            history.remove(history.size() - 1);
            if(locked){
                activity.backButton.performClick();
            } else {
                createQuestion(questions.getJSONObject(currentIndex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionSet JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Returns false when index is past the end; currentIndex is still updated, but the views stay
     * as they are. A section keeps the views already shown, and each new view is inserted at
     * position 0, above them.
     */
    public boolean showQuestion(boolean isSection, int index){
        boolean shown = false;
        currentIndex = index;
        if (currentIndex < questions.length()) {
            shown = true;
            if(!isSection) {
                container.removeAllViews();
                container.requestLayout();
                questionsById.clear();
            }
            try {
                createQuestion(questions.getJSONObject(currentIndex));
            } catch (JSONException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.log("questionSet JSONException: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            }
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Picks the view class from "t": "sa" with "b" equal to 1 is a single field and any other "b"
     * the multi-field form; "ic" and "vc" share the capture view; unknown types fall back to
     * TextOnlyQuestionView. For "es" no view is built and currentQuestion keeps its previous
     * value. JSON errors are logged, and the method returns true in every case.
     */
    public boolean createQuestion(JSONObject question) {
        try {
            String type = question.getString("t");
            String qid = question.getString("qid");

            if ("sa".equals(type)) {
                int b = Integer.parseInt(question.getString("b"));
                if (b == 1) {
                    currentQuestion = new ShortAnswerQuestion(activity, question);
                } else {
                    currentQuestion = new MultiShortAnswerQuestion(activity, question);
                }
            } else if ("s".equals(type)) {
                currentQuestion = new SectionQuestion(activity, question);
            } else if ("mwa".equals(type)) {
                currentQuestion = new MultiWayQuestionView(activity, question);
            } else if ("mc".equals(type)) {
                currentQuestion = new MultipleChoiceQuestionView(activity, question);
            } else if ("mca".equals(type)) {
                currentQuestion = new MultipleSelectionQuestion(activity, question);
            } else if ("is".equals(type)) {
                currentQuestion = new IntensityScaleView(activity, question);
            } else if ("mmv".equals(type)) {
                currentQuestion = new MomentQuestionView(activity, question);
            } else if ("ov".equals(type)) {
                currentQuestion = new VideoQuestionView(activity, question);
            } else if ("i".equals(type)) {
                currentQuestion = new InteractiveImageView(activity, question);
            } else if ("oi".equals(type)) {
                currentQuestion = new QuestionImage(activity, question);
            } else if ("oa".equals(type)) {
                currentQuestion = new QuestionAudioView(activity, question);
            } else if ("date".equals(type)) {
                currentQuestion = new QuestionDate(activity, question);
            } else if("ic".equals(type) || "vc".equals(type)) { //take a photo
                currentQuestion = new QuestionImageCapture(activity, question);
            } else if ("ar".equals(type)) {
                currentQuestion = new QuestionAudioRecordingView(activity, question);
            } else if ("bc".equals(type)) {
                currentQuestion = new BarcodeQuestionView(activity, question);
            } else if ("es".equals(type)) {
                // With "externalBrowser" set to 1, the url opens in a browser, and the survey then
                // exits or moves on depending on "externalSurveyClose". Otherwise it opens in
                // WebSurveyActivity with request code 2.
                if(question.has("externalBrowser") && question.getInt("externalBrowser") == 1) {
                    Uri uri = Uri.parse(question.getString("url"));
                    Intent i = new Intent(Intent.ACTION_VIEW,uri);
                    activity.startActivity(i);
                    if(question.has("externalSurveyClose") && question.getInt("externalSurveyClose") == 1) {
                        activity.exitSurvey();
                    }
                    else {
                        activity.goForward();
                    }
                } else {
                    Intent i = new Intent(activity, WebSurveyActivity.class);
                    i.putExtra("url", question.getString("url"));
                    activity.startActivityForResult(i, 2);
                }
            } else if ("r".equals(type)) {
                currentQuestion = new RankOrderQuestion(activity, question);
            } else if ("mtx".equals(type)) {
                currentQuestion = new MatrixQuestionView(activity, question);
            } else if ("c".equals(type)) {
                currentQuestion = new CollapsedQuestion(activity, question);
            } else{
                currentQuestion = new TextOnlyQuestionView(activity, question);
            }
            activity.continueButton.setEnabled(true);
            activity.backButton.setEnabled(true);
            if(!("es".equals(type))){
                // An external survey has no view of its own, so it is neither mapped nor shown.
                questionsById.put(qid, currentQuestion);
                container.addView(currentQuestion, 0);
            }
            if (type.equals("mc") || type.equals("mca") || type.equals("r") || type.equals("mtx")) {
                // An "mtx" question is skipped when its option array is empty, while "mc", "mca"
                // and "r" are skipped when isEmptyOrHeaderOnly is true. Skipping marks the
                // question and clicks continue, so it is never answered on screen.
                if((currentQuestion.getOptionArray().length() == 0 && type.equals("mtx")) || (!type.equals("mtx") && ((ChoiceGenericQuestion) currentQuestion).isEmptyOrHeaderOnly())) {
                    if (activity.demoMode) {
                        Toast.makeText(activity, "Question " + qid + " was skipped", Toast.LENGTH_SHORT).show();
                    }
                    currentQuestion.setSkipQuestion(true);
                    activity.continueButton.performClick();
                }
            } else if(type.equals("c")){
                // A collapsed question is always skipped the same way.
                currentQuestion.setSkipQuestion(true);
                activity.continueButton.performClick();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionSet JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return true;
    }

    /**
     * These getters return the live objects, so a caller's changes show up inside this set.
     */
    public JSONArray getAnswerLog() {
        return answerLog;
    }

    public QuestionBase getCurrentQuestion() {
        return currentQuestion;
    }

    public ArrayList<QuestionBase> getHistory() {
        return history;
    }

    public JSONArray getQuestions() {
        return questions;
    }

}
