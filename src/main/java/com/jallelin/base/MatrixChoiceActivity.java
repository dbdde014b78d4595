/*
 * Shows one matrix survey question as a vertical list of choice views built from JSON passed in
 * the launching Intent. onCreate reads the title, question id, index and choice list, then
 * inflates one view per choice, tagged with that choice's id. Every choice view gets a
 * MatrixChoiceClickListener and an equal share of the layout weight.
 */
package com.jallelin.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Matrix survey UI
 */

public class MatrixChoiceActivity extends SurveyBaseActivity {
    LinearLayout optionsLayout;
	TextView titleView;
	ImageView titleDividerView;
	/**
	 * Package-visible fields filled from the Intent, so other classes in the package holding this
	 * activity can read them.
	 */
	int index;
	String questionId;
	private JSONArray choices;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Load animations
        overridePendingTransition(AnimationIds.fadein, AnimationIds.fadeout);
        
        setContentView(LayoutIds.matrix_choice_list);
        
        // Layout and title
        LinearLayout mainLayout = (LinearLayout) findViewById(ViewIds.main_layout);
    	titleView = (TextView) findViewById(ViewIds.title);
    	titleDividerView = (ImageView) findViewById(ViewIds.titleDivider);
        
        // Layout to contain all of the choices
    	optionsLayout = (LinearLayout) findViewById(ViewIds.optionsLayout);
    	// The title arrives as HTML and is rendered through Html.fromHtml.
    	titleView.setText(Html.fromHtml(getIntent().getStringExtra("title")));
        
        // Load (and store) question data
        questionId = getIntent().getStringExtra("id");
        // index defaults to 0 when the extra is missing.
        index = getIntent().getIntExtra("index", 0);
        
        try {
			// A parse failure is printed and reported to Crashlytics rather than thrown.
			choices = new JSONArray(getIntent().getStringExtra("choiceList"));
		} catch (JSONException e) {
			e.printStackTrace();
			Crashlytics.log("MatrixChoiceActivity JSONException: " + e.getMessage());
			Crashlytics.logException(e);
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int i = 0; i < choices.length(); i++) {
			// Load choice view
			View choiceView = layoutInflater.inflate(LayoutIds.matrix_choice, null);

			// Setup view fields
			TextView choiceText = (TextView) choiceView.findViewById(ViewIds.choiceName);
			
			try {
				// The choice id is stored as the view's tag, so the one shared click listener can
				// tell which choice was tapped from the view alone. The label comes from the
				// choice's "on" field, as HTML.
				choiceView.setTag(choices.getJSONObject(i).getString("id"));
			
				choiceText.setText(Html.fromHtml(choices.getJSONObject(i).getString("on")));
			} catch (JSONException e) {
				e.printStackTrace();
				Crashlytics.log("MatrixChoiceActivity JSONException: " + e.getMessage());
				Crashlytics.logException(e);
			}
			
			// Add listeners
			choiceView.setOnClickListener(new MatrixChoiceClickListener(this));

			optionsLayout.addView(choiceView);
			
			RelativeLayout rl = (RelativeLayout) choiceView.findViewById(ViewIds.main_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
			// Each choice gets a weight of 100 divided by the count, so 4 choices get 25 each and
			// share the space equally. The LayoutParams object is changed in place after addView.
			float weight = 100f / (float) choices.length();
			params.weight = weight;
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Applies the same fade pair on leaving that onCreate applies on entering.
    	overridePendingTransition(AnimationIds.fadein, AnimationIds.fadeout);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// While MainApplication.surveyTimedOut is set, this screen closes as soon as it resumes.
    	if(MainApplication.surveyTimedOut) {
    		finish();
    	}
    }
}
