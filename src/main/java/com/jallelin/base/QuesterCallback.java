package com.jallelin.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * If the reply's "question" is a JSON object, a follow-up short-answer question is inserted after
 * the current one. Any other value just moves forward.
 */
class QuesterCallback extends com.loopj.android.http.AsyncHttpResponseHandler{
	final SubmitListener submitListener;
	QuesterCallback(SubmitListener submitListener){
		super();
		this.submitListener = submitListener;
	}
	public void onSuccess(String s) {
		try{
			JSONObject questerResponse = new JSONObject(s);
			// This is an exact class check, so a string or JSONObject.NULL counts as no follow-up.
			// A missing "question" throws, is logged, and the survey stays on the current page with
			// its buttons back.
			if(!questerResponse.get("question").getClass().equals(JSONObject.class)) {
				submitListener.activity.goForward();
			}
			else {
				JSONObject q = new JSONObject();
				q.put("b", 1);
				q.put("q", questerResponse.getJSONObject("question").getString("text"));
				q.put("qid", questerResponse.getJSONObject("question").getString("text"));
				q.put("token", questerResponse.getString("token"));
				// Carries over quester and questerQid so the follow-up is sent to the same project
				// with the same externalId.
				q.put("quester", submitListener.activity.getCurrentQuestion().getString("quester"));
				q.put("questerQid", submitListener.activity.getCurrentQuestion().has("questerQid") ? submitListener.activity.getCurrentQuestion().getString("questerQid") : submitListener.activity.getCurrentQuestion().getString("qid"));
				q.put("t", "sa");
				q.put("ptxt", "");
				q.put("mchar", "300");
				q.put("fmt", "");
				q.put("le", "");
				q.put("qp", new JSONArray());
				q.put("numbersOnly", 0);
				JSONArray questionArray = new JSONArray();
				questionArray.put(q);
				// Inserting at currentIndex+1 makes the goForward below land on the new question.
				submitListener.activity.questionManager.questions = submitListener.activity.mergeArrays(submitListener.activity.questionManager.questions, questionArray, submitListener.activity.questionManager.currentIndex+1);
				submitListener.activity.goForward();
			}
		} catch(JSONException e) {
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
			// A reply that cannot be read is handled as a failed request.
			onFailure(e, s);
		}
	}
	public void onFailure(Throwable e, String u){
		submitListener.activity.continueButton.setEnabled(true);
		submitListener.activity.backButton.setEnabled(true);
		submitListener.activity.loadingBar.setVisibility(View.INVISIBLE);
	}
}
