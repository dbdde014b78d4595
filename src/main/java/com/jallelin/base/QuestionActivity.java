/*
 * Runs a survey whose questions arrive as a JSON array in the intent extras, showing one question
 * at a time through a QuestionSet. Each forward step marks the current question answered, then
 * skips questions in groups whose limit is used up (countGroupSkips) and questions whose "le" skip
 * logic is false (skipAhead). Skip logic is built by parseConditions from earlier answers and
 * combined by applyAnswers into a JEXL boolean expression. questionHistory is a stack of shown
 * indices that goBack pops while undoing group counters and logged answers; groupLimitCounts,
 * questionManager.answerLog and questerQids are shared by these paths. Moving past the last
 * question, or terminating, hands the answers to SubmitSurveyActivity through submitSurvey.
 */
package com.jallelin.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallelin.base.util.ApiClient;
import com.jallelin.base.util.CustomProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends SurveyBaseActivity{
	
	Button continueButton;
	Button backButton;
	
	TextView headerText;
	LinearLayout backgroundLayout;
	
	/**
	 * Index into questionManager.questions of the question on screen; getCurrentQuestion reads it,
	 * so it can equal the array length for a moment after the last question.
	 */
	int currentIndex = 0;
	int questionCount = 0;
	int progressValue = 0;
	/**
	 * Index held before the latest forward step; terminateSurvey returns to it in demo mode when
	 * the step landed on a "term" question.
	 */
	int previousIndex = 0;
	
	CustomProgressBar progressBar;
	/**
	 * Starts empty here and is sent, as its JSON text, to SubmitSurveyActivity by submitSurvey.
	 */
	JSONObject mediaAnswers;
	
	QuestionSet questionManager;
	ScrollView scrollView;		
	
	PowerManager.WakeLock wakeLock;
	
	String surveyId;
	String surveyName;
	boolean hasProfile;
	boolean demoMode;
	
	LinearLayout headerLayout;	
	/**
	 * Indices of the questions shown, in order; its top always equals currentIndex, and it starts
	 * with question 0.
	 */
	ArrayList<Integer> questionHistory;
		
	/**
	 * The extras "surveyId", "surveyName", "timeLimit", "jsonArray", "backSupport" and "demo" must
	 * be present: "timeLimit" goes through Integer.parseInt and "backSupport" and "demo" are
	 * dereferenced, so a missing one throws.
	 */
	@SuppressLint("InvalidWakeLockTag")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions);
				
		Bundle bundle = getIntent().getExtras();
		this.surveyId = bundle.getString("surveyId");
		surveyName = bundle.getString("surveyName");
		hasProfile = bundle.containsKey("profile");
		MainApplication.surveyTimeLimit = Integer.parseInt(bundle.getString("timeLimit"));
		String jsonArrayString = bundle.getString("jsonArray");
		
		com.crashlytics.android.Crashlytics.setString("surveyId", surveyId);
		
		// Stores the start time in milliseconds under "surveyPause" in the private "settings"
		// preferences; commit writes it synchronously.
		SharedPreferences mPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Date d = new Date(System.currentTimeMillis());

        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putLong("surveyPause", d.getTime());
        ed.commit();        

		headerText = (TextView) findViewById(R.id.question_header);
		headerText.setText(surveyName);
		
		continueButton = (Button) findViewById(R.id.question_continue_button);
		continueButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);		
		continueButton.setOnClickListener(new SubmitListener(this));
		
		backButton = (Button) findViewById(R.id.question_back_button);
		backButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);
		backButton.setOnClickListener(new QuestionBackClickListener(this));		
		separatorImage = (ImageView) findViewById(R.id.continuebackseparator);
		loadingBar = (ProgressBar) findViewById(R.id.buttonLoadingBar);		
		String backSupport = bundle.getString("backSupport");
		
		// Back navigation is enabled only for the value "2".
		if(!backSupport.equals("2")){
			backButton.setVisibility(View.GONE);
			separatorImage.setVisibility(View.GONE);
			this.backSupport = false;
		}else{
			this.backSupport = true;
		}
					
		// Only the exact string "1" turns on demo mode, in which terminateSurvey shows a dialog
		// instead of submitting.
		demoMode = bundle.getString("demo").equals("1");
		
		headerLayout = (LinearLayout) findViewById(R.id.question_header_linearlayout);
		backgroundLayout = (LinearLayout) findViewById(R.id.question_background);
		
		progressBar = (CustomProgressBar) findViewById(R.id.progressbar);
		progressBar.setProgress(0);			
		// The continue button is enabled again only after the question JSON parses, so a malformed
		// "jsonArray" leaves it disabled.
		continueButton.setEnabled(false);
		
		scrollView = (ScrollView) findViewById(R.id.question_scroll_view);		
		
		mediaAnswers = new JSONObject();
		questerQids = new JSONObject();
		
		// The wake lock is created here but not acquired here; getWakeLock hands it out, and
		// exitSurvey and onDestroy release it if held.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | 
                        PowerManager.ON_AFTER_RELEASE, "My Tag");
		
		questionHistory = new ArrayList<Integer>();
		groupLimitCounts = new HashMap<String, Integer>();				
		
		// Shows question 0 first and records it in questionHistory, so goBack always has a bottom
		// entry to stop at.
		try {
			JSONArray questions = new JSONArray(jsonArrayString);	
			questionManager = new QuestionSet(this, backgroundLayout, questions);	
			this.questionCount = questionManager.questions.length();			
			questionManager.showQuestion(false, 0);
			questionHistory.add(currentIndex);
									
			updateProgress();
			MainApplication.surveyInProgress = true;											
			continueButton.setEnabled(true);												
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}	
	}
	
	/**
	 * Routes results by request code: 1 and 4 are image and video capture, 2 is a result holding
	 * "result" 0, 1 or 2, 3 is a barcode scan and 5 is a matrix choice. Each branch casts or
	 * checks the current question, so it must still be the one that started the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 || requestCode == 4){
			if(resultCode == RESULT_CANCELED) return;			
			if(!questionManager.getCurrentQuestion().getClass().equals(QuestionImageCapture.class)) return;			
			
			QuestionImageCapture q = (QuestionImageCapture) questionManager.getCurrentQuestion();
			
			if(requestCode == 4){				
				q.setVideoPath(data.getStringExtra("file"));				 
			} 
			
			// With inputSource 1 the returned intent URI is passed on; any other source passes
			// null, and a video result has already set its path from the "file" extra.
			q.handleCaptureResult(q.inputSource == 1 ? data.getData() : null);															
		}else if(requestCode == 2){
			// This branch reads the extras without checking the result code, so the started
			// activity must always return data.
			Bundle extras = data.getExtras();
			int result = extras.getInt("result");

			if(result == 0){//terminate survey
				demoMode = false;
				terminateSurvey();
			}else if(result == 1){//go to next question
				goForward();
			}else if(result == 2){//close the survey
				finish();
			}
		}else if(requestCode == 3){
			if(resultCode == RESULT_CANCELED) return;
			
			Bundle extras = data.getExtras();
			byte[] file = extras.getByteArray("imageData");
			String barcode = extras.getString("barcode");
			int orientation = extras.getInt("orientation");
			
			BarcodeQuestionView bq = (BarcodeQuestionView)questionManager.getCurrentQuestion();
			bq.onScanResult(file, barcode, orientation);
		}else if(requestCode == 5){
			MatrixQuestionView mq = (MatrixQuestionView)questionManager.getCurrentQuestion();
			// Cleared on both cancel and OK, so the matrix can open a choice again; the answer is
			// set only on RESULT_OK.
			mq.matrixChoiceOpen = false;
			
			if(resultCode == RESULT_OK){				
				Bundle extras = data.getExtras();
				mq.setMatrixAnswer(
					extras.getInt("index"),
					extras.getString("id"),
					extras.getString("selectedChoice")
				);				
			}
		}
	}
	
	/**
	 * Returns how many steps to move from index i: it looks at the questions after i, stops at the
	 * first one with an empty "le" or with "le" logic that evaluates true, and counts past each
	 * one whose logic is false. Example: i = 3, question 4 has false logic and question 5 has no
	 * logic, giving 2. Running off the end returns questions.length() - i, which makes goForward
	 * submit; a missing "le" key throws, which is logged and returns the count so far.
	 */
	public int skipAhead(int i){
		int questionOffset = i + 1;
		int skipCount = 1;
		boolean endLoop = false;
		
		try {
			while(questionOffset < questionManager.questions.length()){
				String skipLogic = questionManager.questions.getJSONObject(questionOffset).getString("le");
				
				if(skipLogic.length() > 0){
					JSONArray skipLogicArray = new JSONArray(skipLogic);
					JSONArray conditionOrder = skipLogicArray.getJSONArray(0);					
					boolean shouldSkip = applyAnswers(skipLogicArray.getString(1), parseConditions(conditionOrder));
									
					if(shouldSkip){						
						endLoop = true;
					}else{																		
						JSONObject question = questionManager.questions.getJSONObject(questionOffset);
						String type = question.getString("t");
						
						// Only choice-type questions ("mc", "mca", "r", "mtx") that are skipped
						// have their "o" rebuilt by filterChoices here.
						if(type.equals("mc") || type.equals("mca") || type.equals("r") || type.equals("mtx")){
							// With back navigation the first pass saves "o" as "oo" and later
							// passes restore "o" from it, so filtering always starts from the full
							// list.
							if(backSupport){
								if(!question.has("oo")){
									questionManager.questions.getJSONObject(questionOffset).put("oo", question.getString("o"));
								}else{
									questionManager.questions.getJSONObject(questionOffset).put("o", question.getString("oo"));
								}
							}																																					
							filterChoices(questionOffset);
						}						
						questionOffset++;
						skipCount++;
					}
				}else{
					endLoop = true;
				}
				if(endLoop) return skipCount;
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
		return skipCount;
	}
	
	/**
	 * Counts how many questions in a row, from questionIndex, belong to groups whose counter is
	 * already 0, recursing to the next index for each one. A group seen for the first time gets
	 * its counter set to limit - 1 and ends the run with 0. Example: questions A1 to A4 in group
	 * "g" with limit 2 and A5 outside it; leaving A1 sets g to 1 and goForward lowers it to 0,
	 * then leaving A2 counts A2, A3 and A4 and returns 3.
	 */
	private int countGroupSkips(int questionIndex){
		int questionOffset = 0;
		
		try {
			if(questionIndex < questionManager.getQuestions().length()){ 
				JSONObject question = questionManager.getQuestions().getJSONObject(questionIndex); 
				if(question.has("glimit")){
					// "glimit" has the form "group-limit"; a value without a "-" or with a
					// non-numeric limit throws.
					String[] groupLimitSet = question.getString("glimit").split("-"); 
					String groupSet = groupLimitSet[0];					
					int groupLimit = Integer.parseInt(groupLimitSet[1]);											

					if(!groupLimitCounts.containsKey(groupSet)){
						groupLimitCounts.put(groupSet, groupLimit - 1);
					}else if(groupLimitCounts.get(groupSet) == 0){
						questionOffset = 1;
						questionOffset += countGroupSkips(questionIndex + 1);
					}
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}		

		return questionOffset;
	}	
	
	public String getSurveyId(){
		return surveyId;
	}
		
	public JSONObject getMediaAnswers(){
		return mediaAnswers;
	}
	
	/**
	 * Builds the answer array from every question in questionManager.history with a non-empty
	 * answer, then starts SubmitSurveyActivity and finishes. wasTerminated 0 sends the
	 * "tyMessage"/"tyTitle" extras, 1 sends "termMessage"/"termTitle", and other values send no
	 * message.
	 */
	public void submitSurvey(int wasTerminated){
		JSONArray answerLog = new JSONArray();
		Bundle bundle = getIntent().getExtras();
		JSONObject answerArray = null;
		
		for(int i = 0; i < questionManager.history.size(); i++){																	 
			if(!questionManager.history.get(i).getAnswer().equals("")){ 
				JSONObject q = questionManager.history.get(i).getQuestionJson();
				// An answer whose question has "questerQid" is appended with "|" to the entry
				// already in answerLog with that id; if no such entry exists yet the answer is not
				// sent.
				if(q.has("questerQid")){
					try {
						boolean found = false;
						int j = 0;
						while(!found){
							if(j >= answerLog.length()){
								break;
							}
							if(answerLog.getJSONObject(j).getString("id").equals(q.getString("questerQid"))){
								JSONObject answer = answerLog.getJSONObject(j);
								answerLog.getJSONObject(j).put("a", answer.getString("a")+"|"+questionManager.history.get(i).getAnswer());
								found = true;
							}
							j++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
						com.crashlytics.android.Crashlytics.logException(e);
					}					
				}else{
					answerArray = questionManager.history.get(i).getSubmitAnswer();
					answerLog.put(answerArray);	
				}											
			}
		}
						
		Intent intent = new Intent(this, SubmitSurveyActivity.class);				
		intent.putExtra("kicked", Integer.toString(wasTerminated));
		intent.putExtra("answerJsonArray", answerLog.toString());
		intent.putExtra("mediaAnswers", mediaAnswers.toString()); 
		
		if(wasTerminated == 0){
			intent.putExtra("message", bundle.getString("tyMessage"));
			intent.putExtra("title", bundle.getString("tyTitle"));
		}else if(wasTerminated == 1){
			intent.putExtra("message", bundle.getString("termMessage"));
			intent.putExtra("title", bundle.getString("termTitle"));
		}				
					
		intent.putExtra("surveyId", surveyId);
		startActivity(intent);
		
		this.finish();		
	}
	
	public ScrollView getScrollView(){
		return scrollView;
	}
	
	/**
	 * Returns the "a" of the first history entry whose id matches questionId, ignoring case, or ""
	 * when none does; entries whose submit answer throws are logged and skipped.
	 */
	private String getAnswerById(String questionId){
		for(QuestionBase question : questionManager.history){
			try {
				if(question.getSubmitAnswer().getString("id").equalsIgnoreCase(questionId)){
					return question.getSubmitAnswer().getString("a");
				}
			} catch (JSONException e) {
				com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}
		}		
		return "";
	}	
			
	/**
	 * Exact match on "qid"; returns null when no question has it, which callers must check.
	 */
	private JSONObject findQuestionByQid(String qid) throws JSONException{				
		for(int i = 0; i < questionManager.questions.length(); i++){			
			JSONObject question = questionManager.questions.getJSONObject(i);
			if(question.getString("qid").equals(qid)){
				return question;
			}
		}		
		return null;
	}
	
	/**
	 * Turns each condition string into "true" or "false", in the same order, for applyAnswers to
	 * fill into "?" slots. The forms are a comparison ("id>v", "id<v", "id==v"), a substring test
	 * ("id~text"), a count test with "*", and otherwise an item test with "-" handled by
	 * containsItem.
	 */
	public ArrayList<String> parseConditions(JSONArray condition) throws JSONException{
		ArrayList<String> conditionResults = new ArrayList<String>();
		
 		for(int i = 0; i < condition.length(); i++){
			String c = (String) condition.get(i);
			
			String[] splitCondition = new String[2];
			boolean skipComparative = false;
			
			// ">" is tested before "<" and "==", so "q5>=3" is treated as a comparison on id "q5"
			// and the remaining text "=3" keeps the operator whole.
			if(c.contains(">")){
				splitCondition = c.split(">");
				skipComparative = true;
			}else if(c.contains("<")){
				splitCondition = c.split("<");
				skipComparative = true;
			}else if(c.contains("==")){
				splitCondition = c.split("==");
				skipComparative = true;
			}			
			
			if(skipComparative){
				String answerValue = getAnswerById(splitCondition[0]);
				
				if(!answerValue.equals("")){
					// The question id is replaced by its answer and the text is evaluated by JEXL.
					// Example: "q5>3" with answer "7" becomes "7>3", giving "true"; an empty
					// answer gives "false" without evaluating.
					c = answerValue + c.substring(splitCondition[0].length());						
					if(evaluateExpression(c)){
						conditionResults.add("true");
					}else{
						conditionResults.add("false");
					}
				}else{
					conditionResults.add("false");
				}
			}else{
				// Case-insensitive containment: "q2~yes" is true when q2's answer contains "yes"
				// in any case.
				if(c.contains("~")){					
					String[] split = c.split("~");										
					
					if(getAnswerById(split[0]).toLowerCase().contains(split[1].toLowerCase())){
						conditionResults.add("true");
					}else{
						conditionResults.add("false");
					}
				}else if(c.contains("*")){										
					// Three parts "qid*limit*op" count the ":"-separated parts of qid's answer;
					// four parts "qid*group*limit*op" count the items logged for that group in
					// qid's group data.
					String[] split = c.split("\\*");
					String qid = split[0];
					
					int answerLimit;
					int operator;
					int answerAmount;
					String group = "";
					
					if(split.length < 4){
						answerLimit = Integer.parseInt(split[1]);
						operator = Integer.parseInt(split[2]);
						answerAmount = getAnswerById(qid).split(":").length;																		
					}else{
						group = split[1];
						answerLimit = Integer.parseInt(split[2]);
						operator = Integer.parseInt(split[3]);
						
						if(findGroupData(qid) != null && findGroupData(qid).getJSONObject("groups").has(group)){
							answerAmount = findGroupData(qid).getJSONObject("groups").getJSONArray(group).length();
						}else{
							// A missing group sets an operator the switch does not handle, so the
							// result stays "false".
							operator = 100;
							answerAmount = 0;
						}
					}
					
					String result = "false";																
						
					// Operator 0 means count >= limit, 1 means equal and 2 means count <= limit.
					// Example: answer "a:b:c" with "q1*2*0" gives 3 >= 2, so "true".
					switch(operator){
					case 0:
						if(answerAmount >= answerLimit){
							result = "true";
						}
						break;
					case 1:
						if(answerAmount == answerLimit){
							result = "true";
						}
						break;
					case 2:
						if(answerAmount <= answerLimit){
							result = "true";
						}
						break;
					}															
					conditionResults.add(result);							
				}else{															
					if(containsItem(c.split("-"))){
						conditionResults.add("true");
					}else{
						conditionResults.add("false");
					}
				}
			}
		}
		
		return conditionResults;
	}
	
	/**
	 * Logic JSON is a two-element array: the condition strings, then the expression that combines
	 * them.
	 */
	public boolean evaluateLogic(String logic) throws JSONException{
		JSONArray logicArray = new JSONArray(logic);
		JSONArray conditionOrder = logicArray.getJSONArray(0);
		
		ArrayList<String> conditionResults = parseConditions(conditionOrder);
				
		String logicString = logicArray.getString(1);
		return applyAnswers(logicString, conditionResults);
		
	}
	
	/**
	 * Rewrites the compact expression into JEXL: "A" to and, "O" to or, "!" to not, "T" and "F" to
	 * literals, then fills each "?" in turn with the next condition result. Example: "?A!?" with
	 * ["true", "false"] becomes "true and not false", which is true. The letters are replaced
	 * before the results go in, so the lowercase result text is never rewritten.
	 */
	public boolean applyAnswers(String logicString, ArrayList<String> conditionResults){							
		String evaluatedExpression = logicString.replaceAll("A", " and ").replaceAll("O", " or ").replaceAll("!", "not ");
		evaluatedExpression = evaluatedExpression.replaceAll("T", "true").replaceAll("F", "false");					
		
		for(String r : conditionResults){						
			// Each pass fills the first remaining "?"; the three branches build the string for a
			// slot at the start, in the middle or at the end.
			int loc = evaluatedExpression.indexOf("?");			
			
			if(loc == 0){
				evaluatedExpression = r + evaluatedExpression.substring(1);
			}else if(loc < evaluatedExpression.length() - 1){
				evaluatedExpression = evaluatedExpression.substring(0, loc) + r + evaluatedExpression.substring(loc + 1);
			}else{ 
				evaluatedExpression = evaluatedExpression.substring(0, loc) + r;
			}
		}
		
		return evaluateExpression(evaluatedExpression);
	}
	
	/**
	 * Evaluates with a new JEXL engine and no context, so the text may only hold literals and
	 * operators; a non-boolean result makes the cast throw.
	 */
	private Boolean evaluateExpression(String exp){
		 return (Boolean)(new org.apache.commons.jexl2.JexlEngine().createExpression(exp).evaluate(null)); 
	}
	
	/**
	 * Two parts "qid-value" are true when value is among the ":"-separated answers of a history
	 * entry with that id, ignoring case. Three parts "qid-group-item" are true when qid's answer
	 * holds an entry "group_item" with both parts equal. Any other part count gives false.
	 */
	public boolean containsItem(String[] conditionOrder) throws JSONException{
		String qid = conditionOrder[0];
		String answerValues = "";
		
		if(conditionOrder.length == 2){
			
			String answerValue = conditionOrder[1];
			
			for(QuestionBase question : questionManager.history){
				if(question.getSubmitAnswer().getString("id").equalsIgnoreCase(qid)){
					answerValues = question.getSubmitAnswer().getString("a");				
					
					String[] split = answerValues.split(":");
					for(int i = 0; i < split.length; i++){
						if(answerValue.equalsIgnoreCase(split[i])){
							return true;
						}
					}						
				}
			}
		}else if(conditionOrder.length == 3){
			String groupId = conditionOrder[1];
			String itemId = conditionOrder[2];
			
			answerValues = getAnswerById(qid);
			
			
			// The -1 limit keeps empty parts, so "" gives one empty entry rather than none.
			String[] split = answerValues.split(":", -1);
			for(String condition : split){						
				String[] data = condition.split("_");
				if(data[0].equals(groupId) && data[1].equals(itemId)){
					return true;
				}
			}		
		}
		
		return false;
	}
	
	/**
	 * Maps currentIndex linearly onto the bar's range without setting the bar. Example: index 2 of
	 * 5 questions with max 100 gives 2/4 * 100 = 50.
	 */
	public void updateProgress(){
		progressValue = ((int) (((float)currentIndex/(float)(questionCount-1)) * progressBar.getMax()));
	}
	
	
	/**
	 * Undoes one step: restores the group counter of a step within a group, pops questionHistory,
	 * and removes answers logged for the question returned to. For a "group_item" qid the last
	 * item is also removed from the group named by its answer. Needs at least two history entries.
	 */
	public void goBack(){
		if(questionHistory.size() > 1){
			try {
				if(getCurrentQuestion().has("glimit")){
					String key = ((String) getCurrentQuestion().get("glimit")).split("-")[0];
					// Only a step from a question of the same group took one off the count; the step
					// into the group's first question took none, and may have come before any count.
					if(questionManager.questions.getJSONObject(questionHistory.get(questionHistory.size() - 2)).optString("glimit").split("-")[0].equals(key)){
						groupLimitCounts.put(key, groupLimitCounts.get(key) + 1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}
			
			// The current question is dropped and the one below becomes current, so the new top
			// and currentIndex always match.
			questionHistory.remove(questionHistory.size() - 1);
			this.currentIndex = questionHistory.get(questionHistory.size() - 1);			
			updateProgress();
			progressBar.setProgress(progressValue);	
			
			try {
				String qid = getCurrentQuestion().getString("qid");								
				
				// Walks backwards so that removing index i, which rebuilds the array, does not
				// move entries not yet checked.
				for(int i = questionManager.answerLog.length() - 1; i >= 0; i--){					
					if(questionManager.answerLog.getJSONObject(i).getString("id").equals(qid)){						
						questionManager.answerLog = removeAt(questionManager.answerLog, i);
					}
				}
										
				// A qid such as "7_3" belongs to group question "7"; the last item logged under
				// the group named by the answer is undone.
				String[] idSet = qid.split("_");
				if(idSet.length > 1){
					String qgid = idSet[0];
					String itemId = idSet[1];
					
					for(int i = questionManager.answerLog.length() - 1; i >= 0; i--){
						if(questionManager.answerLog.getJSONObject(i).getString("id").equals(qgid)){
							String a = getAnswerById(qid);
							
							JSONArray q = questionManager.answerLog.getJSONObject(i).getJSONObject("groups").getJSONArray(String.valueOf(a));
							JSONArray q2 = removeAt(q, q.length() - 1);														
												
							questionManager.answerLog.getJSONObject(i).getJSONObject("groups").put(a, q2);							
						}
					}
				}														
			} catch (JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}			
			
			questionManager.goBack(currentIndex);
		}else{
			Toast.makeText(this, "You are at the first question", Toast.LENGTH_SHORT).show();
		}
	}
		
	
	/**
	 * Advances past any exhausted group questions and false skip logic, updates the group counter,
	 * and then shows the new question, handles a "term" question, or submits once past the end.
	 */
	public void goForward(){
		loadingBar.setVisibility(View.GONE);
		
		if(questionManager.getCurrentQuestion() != null && !questionManager.getCurrentQuestion().answered){
			questionManager.getCurrentQuestion().markAnswered();
		}
						
		// countGroupSkips includes the current question itself, so one is taken off to leave only
		// the questions after it; skipAhead then starts after the last of them.
		int groupOffset = countGroupSkips(currentIndex);
		if(groupOffset > 0) groupOffset--;
		
		int questionOffset = skipAhead(currentIndex + groupOffset);
		
		try {
			// The counter drops only on a normal step out of a group question; a step that skipped
			// exhausted questions leaves it unchanged.
			if(getCurrentQuestion().has("glimit") && groupOffset == 0){
				String key = (getCurrentQuestion().getString("glimit")).split("-")[0];
				groupLimitCounts.put(key, groupLimitCounts.get(key) - 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
								
		// Saved before moving so demo-mode termination can return to the question that led to the
		// "term" question.
		previousIndex = currentIndex;
		
		deleteTempVideo();				
		
		currentIndex += groupOffset;
		currentIndex += questionOffset;
		
		com.crashlytics.android.Crashlytics.setInt("questionIndex", currentIndex);
		
		try {
			// The bound is checked first because getCurrentQuestion throws once currentIndex
			// equals the array length; a "term" question is never pushed on questionHistory.
			if(currentIndex < questionManager.questions.length() && getCurrentQuestion().getString("t").equals("term")){
				checkTerminate();
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e1.getMessage());
			com.crashlytics.android.Crashlytics.logException(e1);
		}
		
		// Pushed before the end test, so an index past the last question is also recorded just
		// before submitting.
		questionHistory.add(currentIndex);
		
		if(currentIndex < questionManager.questions.length()){
			questionManager.showQuestion(false, currentIndex);
			updateProgress();
							
			// The body does not use the loop variable; each pass refreshes questionCount, sets the
			// bar (100 on the last question) and scrolls to the top.
			for(QuestionBase question : questionManager.questionsById.values()){
				questionCount = questionManager.questions.length();
				
				if(currentIndex != questionCount - 1){
					progressBar.setProgress(progressValue);
				}else{
					progressBar.setProgress(100);
				}				
				if(scrollView.getScrollY() > 0){
					scrollView.scrollTo(0, 0);
				}
			}
			
		}else{			
			submitSurvey(0);
		}
	}
	
	/**
	 * A positive "termlimit" asks the server and leaves the outcome to CheckTerminateResponseHandler;
	 * otherwise termination is immediate.
	 */
	private void checkTerminate() throws JSONException{
		// A missing "termlimit" throws JSONException, which goForward catches and logs without
		// terminating or recording the step.
		int termLimit = getCurrentQuestion().getInt("termlimit");
		if(termLimit > 0){
			ApiClient client = new ApiClient();			
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("qid", getCurrentQuestion().getString("qid"));
						
			// Stays visible until the request finishes; goForward and the demo branch of
			// terminateSurvey hide it again.
			loadingBar.setVisibility(View.VISIBLE);
			loadingBar.requestLayout();
			
			client.post("/api/survey/checkterminate/"+surveyId, params, new CheckTerminateResponseHandler(this));				
		}else{
			terminateSurvey();
		}
	}
	
	/**
	 * Outside demo mode this submits with wasTerminated 1. In demo mode it drops the last history
	 * answer, returns to previousIndex if the current question is "term", re-enables the buttons
	 * and shows a dialog instead.
	 */
	public void terminateSurvey(){		
		if(demoMode){
			try {
				questionManager.history.remove(questionManager.history.size() - 1);
				if(getCurrentQuestion().getString("t").equals("term")){
					currentIndex = previousIndex;
				}					
			} catch (JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());	
				com.crashlytics.android.Crashlytics.logException(e);
			}
			
			continueButton.setEnabled(true);
			backButton.setEnabled(true);			
			loadingBar.setVisibility(View.GONE);			
			new AlertDialog.Builder(this).setTitle("Demo Mode").setMessage("You have been terminated").setNegativeButton("OK", new DemoTerminatedDialogListener(this)).show();			
		}else{
			submitSurvey(1);			
		}				
	}
	
	/**
	 * Returns a new array with all of b inserted at offset in a. Example: a = [x, y, z], b = [p],
	 * offset 1 gives [x, p, y, z].
	 */
	JSONArray mergeArrays(JSONArray a, JSONArray b, int offset) throws JSONException{
		JSONArray combined = new JSONArray();
		
		for(int i = 0; i < offset; i++){
			combined.put(a.get(i));
		}
		for(int j = 0; j < b.length(); j++){
			combined.put(b.get(j));
		}
		for(int k = offset; k < a.length(); k++){
			combined.put(a.get(k));
		}
		
		return combined;
	}
	
	/**
	 * Returns a copy of source without the element at offset; an offset outside the range gives a
	 * full copy. Example: [a, b, c] with offset 1 gives [a, c].
	 */
	private JSONArray removeAt(JSONArray source, int offset) throws JSONException{
		JSONArray newArray = new JSONArray();
		
		for(int i = 0; i < source.length(); i++){
			if(i != offset) newArray.put(source.get(i));									
		}
		
		return newArray;
	}
	
	
	/**
	 * Throws JSONException when currentIndex is past the last question.
	 */
	public JSONObject getCurrentQuestion() throws JSONException{
		return questionManager.getQuestions().getJSONObject(currentIndex);
	}
	
	/**
	 * Returns the answerLog entry whose "id" equals qid, or null; a JSON error is logged and also
	 * gives null.
	 */
	public JSONObject findGroupData(String qid){
		try{
			for(int i = 0; i < questionManager.getAnswerLog().length(); i++){
				if(questionManager.getAnswerLog().getJSONObject(i).getString("id").equals(qid)){
					return questionManager.getAnswerLog().getJSONObject(i);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
		
		return null;
	}
	
	/**
	 * Adds an answerLog entry for the current question only if none exists, keyed by its "matrix"
	 * value for a matrix or its "qid" otherwise. The entry holds an empty item array per choice id
	 * under "groups" and each choice's "on" text under "headers", in the same order.
	 */
	public void ensureGroupData(boolean isMatrix){
		try{
			if(findGroupData(isMatrix ? getCurrentQuestion().getString("matrix") : getCurrentQuestion().getString("qid")) == null){
				
				JSONObject data = new JSONObject();
				JSONArray headers = new JSONArray();
				
				String matrixString = isMatrix ? "o" : "li";
											
				for(int i = 0; i < getCurrentQuestion().getJSONArray(matrixString).length(); i++){					
					data.put(getCurrentQuestion().getJSONArray(matrixString).getJSONObject(i).getString("id"), new JSONArray());
					headers.put(getCurrentQuestion().getJSONArray(matrixString).getJSONObject(i).getString("on"));
				}
				
				JSONObject newObject = new JSONObject();
				
				newObject.put("id", isMatrix ? getCurrentQuestion().getString("matrix") : getCurrentQuestion().getString("qid"));
				newObject.put("groups", data);
				newObject.put("headers", headers);
							
				questionManager.getAnswerLog().put(newObject);
			}
		}catch(JSONException e){
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("QuestionActivity JSONException: "+e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
	}
	
	/**
	 * Builds a header for each non-empty group with "index" equal to the number of items in all
	 * earlier groups. Example: group sizes [2, 0, 3] give headers at index 0 and 2. "groups" holds
	 * one array per choice id, in the order of "headers", and is read as an array in that order.
	 */
	public JSONArray getGroupHeaders(String matrixId) throws JSONException{
		JSONObject matrixData = findGroupData(matrixId);
		
		JSONArray groupData;
		JSONArray headerData;
		
		// When questerQids holds a non-empty id list for the current question, only items with
		// those ids are kept and emptied groups drop out with their headers.
		if(questerQids.has(getCurrentQuestion().getString("qid")) && questerQids.getJSONArray(getCurrentQuestion().getString("qid")).length() > 0){
			JSONArray allGroups = matrixData.getJSONObject("groups").toJSONArray(matrixData.getJSONObject("groups").names());
			JSONArray allHeaders = matrixData.getJSONArray("headers");
			
			JSONArray filteredData = filterGroups(allGroups, allHeaders, questerQids.getJSONArray(getCurrentQuestion().getString("qid")));
			
			groupData = filteredData.getJSONArray(0);
			headerData = filteredData.getJSONArray(1);
		}else{
			groupData = matrixData.getJSONObject("groups").toJSONArray(matrixData.getJSONObject("groups").names());
			headerData = matrixData.getJSONArray("headers");
		}		
				
		JSONArray headers = new JSONArray();
				
		int index = 0;
		
		for(int i = 0; i < groupData.length(); i++){
			if(groupData.getJSONArray(i).length() > 0){
				JSONObject header = new JSONObject();
				header.put("header", headerData.getString(i));
				header.put("index", index);
				headers.put(header);
			}
			
			index += groupData.getJSONArray(i).length();
		}
		
		return headers;
	}
	
	/**
	 * Keeps each item whose "id" appears in interview, drops groups left empty together with the
	 * header at the same position, and returns [groups, headers]. groups and headers must line up
	 * by position.
	 */
	private JSONArray filterGroups(JSONArray groups, JSONArray headers, JSONArray interview) throws JSONException{
		JSONArray newGroupArray = new JSONArray();
		JSONArray newHeadersArray = new JSONArray();
		
		for(int i = 0; i < groups.length(); i++){
			JSONArray tempGroupArray = new JSONArray();
			JSONArray currentGroup = groups.getJSONArray(i);
			
			for(int j = 0; j < currentGroup.length(); j++){
				if(containsValue(currentGroup.getJSONObject(j).getString("id"), interview)){
					tempGroupArray.put(currentGroup.getJSONObject(j));
				}
			}
			
			if(tempGroupArray.length() > 0){
				newGroupArray.put(tempGroupArray);
				newHeadersArray.put(headers.getString(i));
			}
		}
		
		JSONArray newArray = new JSONArray();		
		newArray.put(newGroupArray);
		newArray.put(newHeadersArray);
		
		return newArray;
	}

	
	/**
	 * An empty list matches every value; otherwise value is parsed as an int and compared with
	 * each entry, so a non-numeric value throws.
	 */
	private boolean containsValue(String value, JSONArray interview) throws JSONException{
		if(interview.length() == 0) return true;		
		for(int i = 0; i < interview.length(); i++){
			if(interview.getInt(i) == Integer.parseInt(value)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the choice list "o" of the question at questionIndex from earlier answers, then
	 * removes stray headers and applies "limit". A choice without "sl" is always kept; one with
	 * "sl" ("qid-listGroup" or "qid-listGroup-listSpec") is kept by the rule chosen by "st". A
	 * JSON error leaves "o" unchanged; the result is always true.
	 */
	public boolean filterChoices(int questionIndex){		
		JSONArray newChoices = new JSONArray();
		
		try{
			// "o" is read as text and parsed, so it works whether it holds a JSON string or the
			// array written back by an earlier call.
			JSONArray choices = new JSONArray(questionManager.questions.getJSONObject(questionIndex).getString("o"));						
			
			boolean hasHeader = false;
			
			for(int i = 0; i < choices.length(); i++){
				JSONObject choice = choices.getJSONObject(i);						
								
				if(!hasHeader && choice.getString("id").equals("HEADER")){
					hasHeader = true;
				}
				
				if(!choice.has("sl")){
					newChoices.put(copyJson(choice));
				}else{												
					// A three-part "sl" overrides "st" with -1 and names a group in listSpec.
					int s = Integer.parseInt(choice.getString("st"));
					String[] split = choice.getString("sl").split("-");										
					String qid = split[0];
					String listGroup = split[1];
					String listSpec = "";
					
					if(split.length == 3){
						listSpec = split[2];										
						s = -1;
					}
					String answerValue = getAnswerById(qid);					
					// A conditional choice whose id is already in the new list is not added again.
					if(!containsId(choice.getString("id"), newChoices)){
					switch(s){								
						// Keep when listGroup is one of qid's ":"-separated answers.
						case 0:
							if(containsAnswer(listGroup, answerValue)){										
								newChoices.put(copyJson(choice));
							}							
							break;
						// Keep when listGroup was not answered but is a choice id of question qid.
						case 1:
							if(!containsAnswer(listGroup, answerValue) && containsId(listGroup, findQuestionByQid(qid).getJSONArray("o"))){																
								newChoices.put(copyJson(choice));							
							}							
							break;
						// Without a question qid, a question named qid_listGroup must exist; then
						// the choice is kept if any group in qid's group data holds an item with
						// id listGroup, or always when there is no group data. With a question
						// qid, keep when listGroup is one of its choice ids.
						case 2:
							if(findQuestionByQid(qid) == null){
								if(findQuestionByQid(qid + "_" + listGroup) != null){									
									if(findGroupData(qid) != null){
										JSONObject groupData = findGroupData(qid).getJSONObject("groups");
										
										Iterator<String> groupKeys = groupData.keys();
										while(groupKeys.hasNext()){
											String group = groupKeys.next();

											if(containsId(listGroup, groupData.getJSONArray(group))){									
												newChoices.put(copyJson(choice));	
												break;
											}											
										}										
									}else{
										newChoices.put(copyJson(choice));
									}
								}
							}else{
								if(containsId(listGroup, findQuestionByQid(qid).getJSONArray("o"))){										
									newChoices.put(copyJson(choice));
								}
							}
							break;
						// Keep when group listSpec of qid's group data holds an item with id
						// listGroup.
						case -1:
							if(findGroupData(qid) != null  && containsId(listGroup, findGroupData(qid).getJSONObject("groups").getJSONArray(listSpec))){
								newChoices.put(copyJson(choice));
							}							
							break;
						}
					}					
				}
			}			
								
			// A header followed directly by another header is dropped, and so is a header at the
			// end. Example: [H, H, a, H] gives [H, a].
			if(hasHeader){
				JSONArray headerChoices = new JSONArray();
				for(int i = 0; i < newChoices.length(); i++){
					if(i != newChoices.length() - 1){
						if(newChoices.getJSONObject(i).getString("id").equals("HEADER") && newChoices.getJSONObject(i + 1).getString("id").equals("HEADER")){
							continue;
						}else{
							headerChoices.put(newChoices.getJSONObject(i));
						}
					}else{
						if(newChoices.getJSONObject(i).getString("id").equals("HEADER")){
							break;
						}else{
							headerChoices.put(newChoices.getJSONObject(i));
						}
						
					}					
				}
				newChoices = headerChoices;
			}									
			
			// Only non-header choices count toward "limit", and headers before the cut are kept.
			// Example: limit 2 with [H, a, b, H, c] gives [H, a, b].
			if(questionManager.questions.getJSONObject(questionIndex).has("limit")){
				if(newChoices.length() > questionManager.questions.getJSONObject(questionIndex).getInt("limit")){
					JSONArray limitChoices = new JSONArray();
					int j = 0;
					for(int i = 0; i < newChoices.length(); i++){
						limitChoices.put(newChoices.getJSONObject(i));
						if(!newChoices.getJSONObject(i).getString("id").equals("HEADER")){
							j++;
						}
						
						if(j == questionManager.questions.getJSONObject(questionIndex).getInt("limit")){
							break;
						}
					}					
					newChoices = limitChoices;
				}
			}			
						
			// Written back as a JSON array, replacing the text form read at the start.
			questionManager.questions.getJSONObject(questionIndex).put("o", newChoices);
		}catch (JSONException e) {
			e.printStackTrace();
		}				
		return true;
	}
	
	/**
	 * Exact match on each element's "id"; every element must be an object with an "id" string or
	 * this throws.
	 */
	private boolean containsId(String param, JSONArray collection) throws JSONException{
		for(int i = 0; i < collection.length(); i++){
			if(collection.getJSONObject(i).getString("id").equals(param)){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Exact, case-sensitive match against the ":"-separated parts of array.
	 */
	private boolean containsAnswer(String item, String array){
		String[] split = array.split(":");
		
		for(String s : split){
			if(s.equals(item)) return true;
		}
		return false;
	}
	
	/**
	 * Copies only the top-level keys; nested objects and arrays are shared with the source.
	 */
	private JSONObject copyJson(JSONObject choice) throws JSONException{
		JSONObject newObj = new JSONObject();
		Iterator<String> it = choice.keys();
		
		while(it.hasNext()){
			String key = it.next();
			newObj.put(key, choice.get(key));			
		}
		
		return newObj;
	}
	
	/**
	 * Removes "tmpVid.mp4" from the app's internal files directory if present; it runs on every
	 * forward step and in onDestroy.
	 */
	public void deleteTempVideo(){
		if(getApplicationContext().getFileStreamPath("tmpVid.mp4").exists()){
			getApplicationContext().deleteFile("tmpVid.mp4");	
		}			
	}
	
	public PowerManager.WakeLock getWakeLock(){
		return wakeLock;
	}
	
	/**
	 * Re-enables the view of the question on screen.
	 */
	public void refreshCurrent(){
		questionManager.getCurrentQuestion().enable();						
	}
	
	/**
	 * Clears the timed-out flag first so onResume does not call this again, releases the wake lock
	 * if held, and closes the activity.
	 */
	public void exitSurvey(){
		MainApplication.surveyTimedOut = false;
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		finish();
	}
	
	/**
	 * Replaces each URLSpan with a ClickableUrlSpan over the same range, passing the original span
	 * and showNavigation to it.
	 */
	@SuppressLint("Override")
	public Spanned linkifySpans(Spanned text, boolean showNavigation){				
		SpannableStringBuilder buffer = new SpannableStringBuilder(text);
		URLSpan[] old = buffer.getSpans(0, buffer.length(), URLSpan.class);		
		
		for(int i = old.length - 1; i >= 0; i--){
			URLSpan span = old[i];
			int start = buffer.getSpanStart(span);
			int end = buffer.getSpanEnd(span);
			buffer.removeSpan(span);
			
		    ClickableUrlSpan newSpan = new ClickableUrlSpan(this, span, showNavigation);
		    buffer.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return buffer;
	}
	
	/**
	 * A link is detected only by the literal text "<a " in the question's "q" HTML.
	 */
	public boolean hasLink() throws JSONException{
		return getCurrentQuestion().getString("q").contains("<a ");
	}
	
	/**
	 * Asks before leaving; the "Yes" button is set as the negative button and goes to
	 * SurveyCancelDialogListener.
	 */
	@Override 
	public void onBackPressed() {          
	    AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setMessage("Do you want to stop taking this survey? Your progress will be lost.");
	    bld.setNegativeButton("Yes", new SurveyCancelDialogListener(this));
	    bld.setPositiveButton("No", new SurveyContinueDialogListener(this));
	    bld.create().show();	    
	}
	
	/**
	 * A time-out flagged while the activity was in the background closes the survey as soon as it
	 * returns.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		if(MainApplication.surveyTimedOut){
			exitSurvey();
		}
	}		
	
	/**
	 * Releases the wake lock, clears the in-progress flag, removes the temporary video and clears
	 * the survey id kept for crash reports.
	 */
	@Override
	public void onDestroy(){
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		MainApplication.surveyInProgress = false;
		deleteTempVideo();
		com.crashlytics.android.Crashlytics.setString("surveyId", "");
		
		super.onDestroy();
	}
		
	/**
	 * Remaining count per "glimit" group key; set by countGroupSkips, lowered by goForward and
	 * raised by goBack.
	 */
	HashMap<String, Integer> groupLimitCounts;
	/**
	 * Maps a question qid to a JSON array of integer item ids used by getGroupHeaders to filter
	 * groups; created empty in onCreate.
	 */
	JSONObject questerQids;
	ImageView separatorImage;
	/**
	 * True only when the "backSupport" extra is "2"; it also makes skipAhead keep the original
	 * choices in "oo".
	 */
	boolean backSupport;
	ProgressBar loadingBar;
}
