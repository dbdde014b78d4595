/*
 * Survey overview screen. onCreate copies the survey's settings from the intent extras, shows the
 * survey name and an HTML description, and wires the start button to startSurvey, which calls
 * /api/survey/start/<surveyId> through SurveyStartResponseHandler. checkQuestions tells whether a
 * question list can run on this device, and openQuestions passes the stored settings plus the
 * questions to QuestionActivity. When QuestionActivity returns under request code 1, this screen
 * finishes too.
 */
package com.jallelin.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallelin.base.util.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;

public class SurveyIntroActivity extends BaseActivity {
	Button startButton;
	TextView headerText;
	WebView descWebView;
	LinearLayout overviewLayout;
	boolean hasProfile;
	String surveyId;
	String surveyName;
	String questionIndex;
	String answerData;
	String timeLimit;
	String tyMessage;
	String tyTitle;
	String termMessage;
	String termTitle;
	String demo;
	String backSupport;
	float payout;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.desc_survey);
        Bundle extras = getIntent().getExtras();
        
        surveyId = extras.getString("surveyId");
        String desc = extras.getString("surveyDesc");
        surveyName = extras.getString("surveyName");
        questionIndex = extras.getString("questionIndex");
        answerData = extras.getString("answerData");
        timeLimit = extras.getString("timeLimit");
        termMessage = extras.getString("termMessage");
        termTitle = extras.getString("termTitle");
        tyTitle = extras.getString("tyTitle");
        tyMessage = extras.getString("tyMessage");
        demo = extras.getString("demo");
        backSupport = extras.getString("backSupport");
        // payout must be present and numeric once every "$" is removed; for example, "$2.50"
        // becomes 2.5f.
        payout = Float.parseFloat(extras.getString("payout").replace("$",""));

        // Only the presence of the key matters; its value is ignored, and openQuestions forwards
        // it as "1".
        hasProfile = extras.containsKey("profile");
        
        headerText = (TextView)findViewById(ViewIds.overview_head_textview);
        headerText.setText(surveyName);
       	
        startButton = (Button)findViewById(ViewIds.overview_startsurvey_button);
        startButton.setTypeface(MainApplication.appTypeface, Typeface.BOLD);
        startButton.setOnClickListener(new StartSurveyClickListener(this));
        
        overviewLayout = (LinearLayout)findViewById(ViewIds.overview_linearlayout);

    	descWebView = (WebView)findViewById(ViewIds.webview);
    	// The description is wrapped in a font tag one size larger.
    	String html = "<font size=\"+1\">" + desc + "</font>";
    	// History, form data and cache are cleared before loading; MainApplication.baseUrl serves
    	// as the base that relative links in desc resolve against.
    	descWebView.clearHistory();
    	descWebView.clearFormData();
    	descWebView.clearCache(true);
    	descWebView.loadDataWithBaseURL(MainApplication.baseUrl, html, "text/html", "UTF-8", null);
    	// Opening this screen clears the pending-survey notification flag.
    	MainApplication.notificationSurveyPending = false;
    }
    
    public void startSurvey()
    {
    	ProgressBar loadingBar = (ProgressBar)findViewById(ViewIds.startLoadingBar);
    	loadingBar.setVisibility(View.VISIBLE);
    	// Disabling the button keeps a second tap from sending another start request; nothing in
    	// this class enables it again.
    	startButton.setEnabled(false);
    	
    	ApiClient client = new ApiClient();
		client.get("/api/survey/start/" + surveyId, new SurveyStartResponseHandler(this, loadingBar));
    }
    
    public boolean canCaptureImage()
    {
    	Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// True only when some activity answers ACTION_IMAGE_CAPTURE under the default category.
    	return getPackageManager() != null && getPackageManager().queryIntentActivities(imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    
    public boolean checkQuestions(JSONArray questions) throws JSONException
    {
    	// On devices with a camera app every list passes. Otherwise a question fails the list when
    	// its "t" is "ic" or "bc" and its "r" is "1": [{"t":"ic","r":"1"}] gives false, while
    	// [{"t":"ic","r":"0"}] gives true. A question without "t", or a matching one without "r",
    	// throws JSONException.
    	if (!canCaptureImage())
    	{
    		for (int i=0; i<questions.length(); i++) {
        		if ((questions.getJSONObject(i).getString("t").equals("ic") || questions.getJSONObject(i).getString("t").equals("bc")) && questions.getJSONObject(i).getString("r").equals("1")) {
        			return false;
        		}
    		}
    	}
    	
    	return true;	
    }
    
    public void openQuestions(JSONArray questions)
    {    	
    	// Every stored setting is forwarded as a string, and the questions go as "jsonArray" in
    	// their JSON text form.
    	Intent questnsIntent = new Intent(this, QuestionActivity.class);
    	Bundle b = new Bundle();

    	b.putString("surveyId", surveyId);
    	b.putString("surveyName", surveyName);
    	b.putString("questionIndex", questionIndex);
    	b.putString("answerData", answerData);
    	b.putString("timeLimit", timeLimit);
    	b.putString("tyMessage", tyMessage);
    	b.putString("tyTitle", tyTitle);
    	b.putString("termMessage", termMessage);
    	b.putString("termTitle", termTitle);
    	b.putString("demo", demo);
    	b.putString("backSupport", backSupport);
    	b.putString("jsonArray", questions.toString());
    	
    	if (hasProfile) {
    		b.putString("profile", "1");
    	}
    	
        questnsIntent.putExtras(b);
        // Request code 1 is what onActivityResult checks to close this screen.
        startActivityForResult(questnsIntent, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result under code 1 closes this screen, whatever resultCode holds.
    	if (requestCode == 1) {
    		finish();
    	}
    }
}
