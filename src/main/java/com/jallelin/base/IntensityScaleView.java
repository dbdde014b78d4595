/*
 * Builds an intensity-scale question from its JSON, shown either as a slider or as one radio
 * button per whole value from "min" to "max". A min above the max marks the scale as reversed.
 * IntensitySeekBarListener and IntensityRadioClickListener update the shared value text and touch
 * state, and IntensityLabelLayoutListener places the labels after layout. isValid needs the slider
 * moved or a button chosen. getAnswer maps slider progress 0 to 100 onto the range, or returns the
 * chosen tag.
 */
package com.jallelin.base;

import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntensityScaleView extends QuestionBase {
    LinearLayout mainLayout;
    SeekBar seekBar;
    TextView valueText;
    TextView minLabel, midLabel, maxLabel;
    LinearLayout radioGroup;
    ArrayList<ImageButton> radioButtons;

    QuestionView questionHeader;

    String selectedValue, minValue, maxValue, unit;
    RelativeLayout labelsLayout;

    /**
     * userTouched records a slider move, radioMode shows buttons instead of the slider, and
     * reversed is set when max is below min.
     */
    boolean userTouched, radioMode, reversed;

    public IntensityScaleView(QuestionActivity activity, JSONObject intensityQuestion) {
        super(activity, intensityQuestion);
        this.view = View.inflate(activity, LayoutIds.question_intensity_scale, null);
        addView(this.view);

        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);

        seekBar = (SeekBar) view.findViewById(ViewIds.intensity_question_seekbar);
        valueText = (TextView) view.findViewById(ViewIds.intensity_question_seekbar_text);

        minLabel = (TextView) view.findViewById(ViewIds.min_label);
        maxLabel = (TextView) view.findViewById(ViewIds.max_label);
        midLabel = (TextView) view.findViewById(ViewIds.mid_label);

        radioGroup = (LinearLayout) view.findViewById(ViewIds.radio_group);

        labelsLayout = (RelativeLayout) view.findViewById(ViewIds.labels_layout);

        radioButtons = new ArrayList<ImageButton>();

        selectedValue = "";

        seekBar.setOnSeekBarChangeListener(new IntensitySeekBarListener(this));

        // A progress change fires IntensitySeekBarListener, which sets userTouched, so it is
        // cleared here to start the question unanswered.
        seekBar.setProgress(0);
        userTouched = false;

        maxValue = "10";
        minValue = "0";
        unit = "";

        // A missing "min", "max" or "u" keeps its default. Any other JSONException skips every
        // later step in this block, and the values already read stay in place.
        try {
            minValue = intensityQuestion.optString("min", minValue);
            maxValue = intensityQuestion.optString("max", maxValue);

            unit = intensityQuestion.optString("u", unit);

            // min and max must parse as integers, because this block's catch does not handle a
            // NumberFormatException.
            if (Integer.parseInt(maxValue) - Integer.parseInt(minValue) < 0) {
                reversed = true;
            } else {
                reversed = false;
            }

            // A missing "radiobuttons" key, or any value other than 1, keeps the slider.
            radioMode = intensityQuestion.has("radiobuttons") && intensityQuestion.getInt("radiobuttons") == 1;

            if (intensityQuestion.has("minlabel") && intensityQuestion.has("maxlabel")) {
                minLabel.setText(intensityQuestion.getString("minlabel"));
                maxLabel.setText(intensityQuestion.getString("maxlabel"));
            }

            // A mid label shrinks all three labels to size 14. An empty or missing mid label is
            // hidden, and then IntensityLabelLayoutListener leaves every label in place.
            if (intensityQuestion.has("midlabel") && intensityQuestion.getString("midlabel").length() > 0) {
                midLabel.setText(intensityQuestion.getString("midlabel"));
                minLabel.setTextSize(14);
                maxLabel.setTextSize(14);
                midLabel.setTextSize(14);
            } else {
                midLabel.setVisibility(View.GONE);
            }

            String mainText = getQuestionText(intensityQuestion);
            questionHeader = new QuestionView(activity, intensityQuestion, Html.fromHtml(replaceTokens(mainText)));

            valueText.setText(minValue + " " + unit);

            // startval is ignored in radio mode.
            if (intensityQuestion.has("startval") && !radioMode) {

                int minRange = Integer.parseInt(minValue);
                int maxRange = Integer.parseInt(maxValue);

                // Swapping the ends keeps the range positive, so the percentage is measured from
                // the lower end.
                if (reversed) {
                    maxRange = Integer.parseInt(minValue);
                    minRange = Integer.parseInt(maxValue);
                }

                int range = maxRange - minRange;

                int startVal = intensityQuestion.getInt("startval");
                // With min 0 and max 10, a startval of 3 gives 30.
                int percentage = (int) ((((float) startVal - minRange) / range) * 100.0);


                if (reversed) {
                    // With a reversed min 10 and max 0, a startval of 3 gives 30 and then 70, and
                    // getAnswer maps 70 back to -7 + 10, which is 3.
                    percentage = 100 - percentage;
                }

                seekBar.setProgress(percentage);
                // setProgress marked the slider as touched through its listener, so this clears it
                // again.
                userTouched = false;
                valueText.setText(startVal + " " + unit);
            }

            if (radioMode) {
                seekBar.setVisibility(View.GONE);
                int range = Integer.parseInt(maxValue) - Integer.parseInt(minValue);

                range = Math.abs(range) + 1; // One button per value, both ends included

                radioGroup.setWeightSum(range);

                for (int k = 0; k < range; k++) {
                    LinearLayout buttonLayout = new LinearLayout(activity);
                    Display display = activity.getWindowManager().getDefaultDisplay();

                    int width;

                    if (Build.VERSION.SDK_INT >= 13) {
                        Point size = new Point();
                        display.getSize(size);
                        width = size.x;
                    } else {
                        width = display.getWidth();
                    }

                    // Each button and its label get an equal share of the display width, and
                    // weight 1 spreads them evenly within the weightSum of range. The button and
                    // the label share these params.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / range, LinearLayout.LayoutParams.WRAP_CONTENT);
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);

                    params.weight = 1f;

                    ImageButton radioButton = new ImageButton(activity);
                    radioButton.setBackgroundColor(this.activity.getResources().getColor(ColorIds.transparent));
                    radioButton.setImageDrawable(this.activity.getResources().getDrawable(DrawableIds.mcoff));

                    radioButton.setLayoutParams(params);
                    String tag;

                    if (reversed) {
                        // When reversed, the tags count down from min, so min 5 and max 1 give "5"
                        // to "1" from left to right. Otherwise they count up, so min 1 and max 5
                        // give "1" to "5".
                        tag = Integer.toString(Integer.parseInt(minValue) - k);
                    } else {
                        tag = Integer.toString(Integer.parseInt(minValue) + k);
                    }

                    radioButton.setTag(tag);
                    buttonLayout.addView(radioButton);
                    radioButton.setOnClickListener(new IntensityRadioClickListener(this));

                    TextView buttonLabel = new TextView(activity);
                    buttonLabel.setText(tag);
                    buttonLabel.setGravity(Gravity.CENTER);
                    buttonLabel.setTextColor(this.activity.getResources().getColor(ColorIds.black_color));
                    buttonLabel.setLayoutParams(params);
                    buttonLayout.addView(buttonLabel);

                    radioButtons.add(radioButton);

                    radioGroup.addView(buttonLayout);
                }
                // The value text is hidden until a button is picked, and IntensityRadioClickListener
                // fades it in.
                valueText.setVisibility(View.INVISIBLE);
            } else {
                // Slider mode hides the row of buttons.
                radioGroup.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionIntensityScale JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        // There is no header when the question's data could not be read.
        if (questionHeader != null) {
            mainLayout.addView(questionHeader, 0);
        }

        // Label placement needs measured sizes, so it waits until layout.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new IntensityLabelLayoutListener(this));

        super.lockIfRequired();
    }

    /**
     * Turns every button back to its off image before IntensityRadioClickListener turns the tapped
     * one on.
     */
    final void clearRadioSelection() {
        for (ImageButton b : radioButtons) {
            b.setImageDrawable(activity.getResources().getDrawable(DrawableIds.mcoff));
        }
    }

    @Override
    public boolean isValid() {
        return !radioMode ? userTouched : selectedValue.length() > 0;
    }

    @Override
    public String getAnswer() {
        // Integer division truncates toward zero, so min 0, max 10 and progress 55 give 550 / 100
        // = 5. A reversed scale with min 10 and max 0 runs from 10 at progress 0 down to 0 at
        // progress 100.
        return !radioMode ?
                String.valueOf((Integer.parseInt(maxValue) - Integer.parseInt(minValue)) *
                        seekBar.getProgress() / 100 + Integer.parseInt(minValue)) : selectedValue;
    }
}
