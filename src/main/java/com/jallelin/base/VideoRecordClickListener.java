/*
 * Toggles video recording for VideoCameraActivity's capture button, working through that
 * activity's recorder, wake lock, preview focus, orientation lock and countdown fields. One press
 * locks the orientation, prepares and starts the recorder and starts the countdown. The next press
 * stops all of it and finishes the activity with the output path. The recording flag is set only
 * after a start succeeds, so a failed start lets the next press try again.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;

class VideoRecordClickListener implements View.OnClickListener {
	final VideoCameraActivity activity;

	VideoRecordClickListener(VideoCameraActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {

		if (activity.recording) {
			activity.preview.focusOnTouch = true;
			// Recording has ended, so the screen may follow the sensor again.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (activity.wakeLock.isHeld())
				activity.wakeLock.release();
			boolean stopped = true;
			try {
				activity.recorder.stop();
			} catch (Exception ex) {
					ex.printStackTrace();
					// Nothing usable was recorded: the screen closes without a file.
					stopped = false;
			}
			activity.releaseRecorder();
			activity.captureButton.setBackgroundDrawable(activity
					.getResources().getDrawable(DrawableIds.record));
			activity.recording = false;
			activity.handler.removeCallbacks(activity.countdownTask);
			activity.countDownView.setText("00:00");
			activity.captureButton.setEnabled(false);
			Intent i = new Intent();
			i.putExtra("file", activity.getOutputPath());
			// RESULT_FIRST_USER + 3 is result code 4. After a failed stop, no result is set before
			// finishing.
			if (stopped)
				activity.setResult(Activity.RESULT_FIRST_USER + 3, i);
			activity.finish();
		} else {
			int degrees = 90;
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			// The current orientation is locked so the screen cannot turn while recording, and the
			// recorder's angle is picked from it. For example, a display at ROTATION_90 gets
			// landscape and 0 degrees, while ROTATION_0 gets portrait and 90.
			switch (rotation) {
			case Surface.ROTATION_0:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				degrees = 90;
				break;
			case Surface.ROTATION_90:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				degrees = 0;
				break;
			case Surface.ROTATION_180:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				degrees = 270;
				break;
			case Surface.ROTATION_270:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				degrees = 180;
				break;
			// An unknown rotation keeps the initial 90 degrees, with portrait.
			default:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			if (activity.prepareRecorder(degrees)) {
				try {
					activity.wakeLock.acquire();
					activity.preview.focusOnTouch = false;
					activity.recorder.start();
					activity.captureButton
							.setBackgroundDrawable(activity
									.getResources()
									.getDrawable(
											DrawableIds.record_animation));
					AnimationDrawable frameAnimation = (AnimationDrawable) activity.captureButton
							.getBackground();
					frameAnimation.start();
					activity.startTime = SystemClock.uptimeMillis();
					activity.handler
							.removeCallbacks(activity.countdownTask);
					// Removing the task first keeps a single countdown chain, and the 0 delay runs
					// the first tick at once.
					activity.handler.postDelayed(activity.countdownTask, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
					// Nothing records: the recorder and the wake lock are let go, and the next
					// press tries to record again.
					activity.wakeLock.release();
					activity.preview.focusOnTouch = true;
					activity.releaseRecorder();
					return;
				}
				activity.recording = true;
			} else {
				// Preparation failed: the recorder is let go and the flag stays false.
				activity.releaseRecorder();
			}
		}
	}
}
