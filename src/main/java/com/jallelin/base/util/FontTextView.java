/*
 * Has no AttributeSet constructor, so it can only be built in code, not inflated from a layout;
 * the typeface is set at construction.
 */
package com.jallelin.base.util;

import android.content.Context;
import android.widget.TextView;

import com.jallelin.base.MainApplication;

/**
 * A TextView in the app's typeface.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
		setTypeface(MainApplication.appTypeface);
	}
}
