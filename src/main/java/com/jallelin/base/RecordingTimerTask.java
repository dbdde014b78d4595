/*
 * Shows elapsed recording time as MM:SS on the view's counter and reposts itself on the view's
 * handler for the next whole second after recordStartTime.
 */
package com.jallelin.base;

import android.os.SystemClock;

class RecordingTimerTask implements Runnable {
    final QuestionAudioRecordingView view;

    RecordingTimerTask(QuestionAudioRecordingView parent) {
        view = parent;
    }
    @Override
    public void run() {
        long start = view.recordStartTime;
        long millis = SystemClock.uptimeMillis();
        long delta = millis - start;
        // Whole seconds only: 65400 ms elapsed becomes 65000, shown as 01:05.
        long roundedMilis = Math.round(delta / 1000) * 1000;
        long countdown = view.maxDurationSeconds * 1000 - roundedMilis;

        if (countdown < 0) {
        }
        int seconds = Math.round(roundedMilis / 1000);
        int minutes = seconds / 60;
        int secs = seconds % 60;

        String minuteString = "";

        if (minutes >= 10) {
            minuteString = Integer.toString(minutes);
        } else {
            minuteString = "0" + minutes;
        }

        if (secs < 10) {
            view.counterText.setText(minuteString + ":0" + secs);
        } else {
            view.counterText.setText(minuteString + ":" + secs);
        }

        // Scheduled from the start time rather than from now, so ticks stay on second boundaries:
        // at 65 s the next run is at start + 66000.
        view.handler.postAtTime(this, start + (seconds * 1000 + 1 * 1000));
    }
}
