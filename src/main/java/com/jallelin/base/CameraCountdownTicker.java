/*
 * Shows the time left in a video recording as MM:SS and reposts itself on the activity's handler
 * once per second, reading startTime and duration from VideoCameraActivity.
 */
package com.jallelin.base;

import android.os.SystemClock;

class CameraCountdownTicker implements Runnable {
    final VideoCameraActivity activity;

    CameraCountdownTicker(VideoCameraActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        long start = activity.startTime;
        long delta = SystemClock.uptimeMillis() - start;
        // Elapsed time is cut to whole seconds, so 2750 ms becomes 2000.
        long roundedDelta = Math.round(delta / 1000) * 1000;
        long countdown = activity.duration * 1000 - roundedDelta;

        // Past the limit the display holds at 00:00 instead of going negative.
        if (countdown < 0) {
            countdown = 0;
        }
        int seconds = Math.round(roundedDelta / 1000);
        int minutes = seconds / 60;
        int secs = seconds % 60;
        // With a duration of 90 and 2000 ms elapsed, a countdown of 88000 gives 01:28.
        int countDownTemp = (int) (countdown / 1000);
        int minutesLimit = countDownTemp / 60;
        int secondsLimit = countDownTemp % 60;
        String minuteString = "";
        if (minutesLimit >= 10) {
            minuteString = Integer.toString(minutesLimit);
        } else {
            minuteString = "0" + minutesLimit;
        }
        if (secondsLimit < 10) {
            activity.countDownView.setText(minuteString + ":0" + secondsLimit);
        } else {
            activity.countDownView.setText(minuteString + ":" + secondsLimit);
        }
        // Schedule the next tick at the start of the next full second
        activity.handler.postAtTime(this, (minutes * 60 + secs + 1) * 1000 + start);
    }
}
