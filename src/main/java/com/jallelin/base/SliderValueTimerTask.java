package com.jallelin.base;

import java.util.TimerTask;

/**
 * Calls storeSliderValue once a second on the Timer's own background thread.
 */
class SliderValueTimerTask extends TimerTask {
    final VideoPlayerPreparedListener listener;

    SliderValueTimerTask(VideoPlayerPreparedListener listen) {
        listener = listen;
    }

    @Override
    public void run() {
        VideoPlayerActivity.storeSliderValue();
    }
}
