/*
 * Inflates loading_view into itself at construction and keeps its text view, so setText can change
 * the line later without another lookup.
 */
package com.jallelin.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallelin.base.LayoutIds;
import com.jallelin.base.ViewIds;

/**
 * A spinner with a line of text, from the loading_view layout.
 */
public class LoadingView extends LinearLayout {

	private final TextView textView;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, the layout's views become children of this LinearLayout.
		LayoutInflater.from(context).inflate(LayoutIds.loading_view, this, true);
		textView = (TextView) findViewById(ViewIds.loading_text_view);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
