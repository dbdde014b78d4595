package com.jallelin.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of date questions.
 */
public class SurveyDatePicker extends DatePicker {

	public SurveyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
