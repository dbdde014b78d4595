package com.jallelin.base.util;

/**
 * Told by LooperThread when the value it holds changes.
 */
public interface ValueChangeListener {
	void onChanged();
}
