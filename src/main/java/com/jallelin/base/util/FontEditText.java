/*
 * Both constructors, the one for code and the one used when inflating a layout, apply
 * MainApplication.appTypeface once the EditText is built.
 */
package com.jallelin.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jallelin.base.MainApplication;

/**
 * An EditText in the app's typeface.
 */
public class FontEditText extends EditText {

	public FontEditText(Context context) {
		super(context);
		setTypeface(MainApplication.appTypeface);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(MainApplication.appTypeface);
	}
}
