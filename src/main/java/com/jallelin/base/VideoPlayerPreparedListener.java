/*
 * Once the video is prepared, enables the slider at offset 0, clears earlier selections, starts
 * the video, and starts a Timer that stores the slider value every second from then on.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.media.MediaPlayer;

import java.util.Timer;

class VideoPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;

    VideoPlayerPreparedListener(VideoPlayerActivity act) {
        activity = act;
    }

    @Override
    public void onPrepared(MediaPlayer media) {
        VideoPlayerActivity.seekBar.setEnabled(true);
        VideoPlayerActivity.sliderText.setText("0");
        VideoPlayerActivity.sliderText.setTextColor(Color.YELLOW);
        MomentQuestionView.selections.clear();
        VideoPlayerActivity.videoView.start();
        VideoPlayerActivity.timer = new Timer();
        VideoPlayerActivity.timer.schedule(new SliderValueTimerTask(this), 0L, 1000L);
    }
}
