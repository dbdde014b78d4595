/*
 * Runs on submit: validates each question, records time spent and history, and collects choice
 * answers into filterAnswers. Non-empty filter answers go to the checkfilter endpoint, and a
 * short-answer question with a quester key goes to the quester endpoint. Anything else moves
 * forward at once. Both navigation buttons are disabled before any request, and the callbacks
 * re-enable them on failure.
 */
package com.jallelin.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jallelin.base.util.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitListener implements View.OnClickListener{
	final QuestionActivity activity;
	/**
	 * Start of the current timing window, reset after each question so each gets only the time
	 * since the one before.
	 */
	long lastTimeNanos;
	SubmitListener(QuestionActivity activity){
		this.activity = activity;
		this.lastTimeNanos = System.nanoTime();
	}
	public void onClick(View button) {
		activity.questionManager.filterAnswers = new JSONArray();
		for(QuestionBase question : activity.questionManager.questionsById.values()) {
			// Stops at the first invalid question and sends nothing, with the buttons still
			// enabled. Questions before it have already been timed and added to history.
			if(!question.isValid()){
				Toast.makeText(activity.getApplicationContext(), activity.getApplication().getString(StringRes.survey_cant_go_on), Toast.LENGTH_LONG).show();
				return;
			}
			// Whole seconds, truncated: 2.9e9 ns gives 2.
			question.timeSpent = (System.nanoTime() - lastTimeNanos)/1000000000;
			lastTimeNanos = System.nanoTime();
			activity.questionManager.history.add(question);
			// Read from the manager's current question, not the loop question; a non-null o key
			// marks choice options.
			boolean multiChoice = !activity.questionManager.getCurrentQuestion().getQuestionJson().isNull("o");
			if(question instanceof MultipleChoiceQuestionView || 
			   question instanceof MultipleSelectionQuestion ||
			   ((question instanceof MultiShortAnswerQuestion) && multiChoice)
			) try {
				// Answers are joined by colons, so "3:7" yields two filter entries with the same
				// question id.
				if(!question.getAnswer().equals("")) {
					String[] response = question.getAnswer().split(":");
					for(int i = 0; i < response.length; i++) {
						JSONObject answerObj = new JSONObject();
						answerObj.put("id", question.getQuestionID());
						answerObj.put("a", response[i]);
						activity.questionManager.filterAnswers.put(answerObj);
					}
				}
			} catch(JSONException e) {
	        	e.printStackTrace();
	        	com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: " + e.getMessage());
	        	com.crashlytics.android.Crashlytics.logException(e);
			}
	        // Text-entry types may still hold the soft keyboard, so it is hidden before moving on.
	        if(question instanceof ShortAnswerQuestion || question instanceof MultiWayQuestionView) {
	        	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (activity.getCurrentFocus() != null) {
	            	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
		}
		// Blocks a second submit while a request is out.
		activity.continueButton.setEnabled(false);
		activity.backButton.setEnabled(false);
		try {
			// Filter answers take priority; the quester branch runs only when no choice answers
			// were collected.
			if(activity.questionManager.filterAnswers.length() > 0) {
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("data", activity.questionManager.filterAnswers.toString());
				activity.loadingBar.setVisibility(View.VISIBLE);
				(new ApiClient()).post("/api/survey/checkfilter/" + activity.surveyId, params, new CheckFilterCallback(this));
			}
			else if(activity.getCurrentQuestion().getString("t").equals("sa") && activity.getCurrentQuestion().has("quester")) {
				JSONObject q = activity.getCurrentQuestion();
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				// An empty token is sent when the question has none; the quester reply supplies
				// one for the follow-up question.
				params.put("token", q.has("token") ? q.getString("token") : "");
				params.put("projectId", q.getString("quester"));
				// Joins the user id and questerQid, falling back to qid; e.g. user 42 and qid 17
				// give 42-17.
				params.put("externalId", MainApplication.userId + "-" + (q.has("questerQid") ? q.getString("questerQid") : q.getString("qid")));
				params.put("question", q.getString("q"));
				params.put("answer", activity.questionManager.getCurrentQuestion().getAnswer());
				activity.loadingBar.setVisibility(View.VISIBLE);
				(new ApiClient()).post("/api/survey/quester/" + activity.surveyId, params, new QuesterCallback(this));
			} else {
				activity.goForward();
			}
		} catch(JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
	}
}
