package com.jallelin.base;

import java.util.TimerTask;

/**
 * Calls storeSliderValue once a second on the Timer's own background thread.
 */
class PlaybackTimerTask2 extends TimerTask {
    final VideoPlayerPreparedListener listener;

    PlaybackTimerTask2(VideoPlayerPreparedListener listen) {
        listener = listen;
    }

    @Override
    public void run() {
        VideoPlayerActivity.storeSliderValue();
    }
}
