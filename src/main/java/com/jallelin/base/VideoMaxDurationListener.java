/*
 * When the recorder reports that its maximum duration was reached, runs the capture button's click
 * handler as if it had been tapped.
 */
package com.jallelin.base;

import android.media.MediaRecorder;

class VideoMaxDurationListener implements MediaRecorder.OnInfoListener {
	final VideoCameraActivity activity;

	VideoMaxDurationListener(VideoCameraActivity a) {
		activity = a;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			activity.captureButton.performClick();
		}
	}
}
