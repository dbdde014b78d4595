package com.jallelin.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Holds the app state (0 to 5) and calls the listener, on its own looper thread, whenever a new
 * state differs from the held one. It wraps a HandlerThread rather than extending Thread, whose
 * getState() returns Thread.State.
 */
public class LooperThread {

	private final ValueChangeListener listener;
	private final HandlerThread thread = new HandlerThread("LooperThread");
	private Handler handler;
	private volatile int state = -1;

	public LooperThread(ValueChangeListener listener) {
		this.listener = listener;
	}

	public void start() {
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void setState(final int value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state != value) {
					state = value;
					listener.onChanged();
				}
			}
		});
	}

	public int getState() {
		return state;
	}

	/**
	 * Forgets the held state, so the next setState is a change whatever its value.
	 */
	public void clear() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				state = -1;
			}
		});
	}
}
