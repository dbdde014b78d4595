/*
 * When the video is ready, clears the slider text, starts playback and schedules a
 * PlaybackTimerTask on a new Timer to run at once and then every 1000 ms.
 */
package com.jallelin.base;

import android.media.MediaPlayer;

import java.util.Timer;

class SimpleVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SimpleVideoPlayerActivity activity;        

    SimpleVideoPreparedListener(SimpleVideoPlayerActivity a) {
		activity = a;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
        SimpleVideoPlayerActivity.sliderText.setText("");
        SimpleVideoPlayerActivity.videoView.start();         
        SimpleVideoPlayerActivity.timer = new Timer();
        SimpleVideoPlayerActivity.timer.schedule(new PlaybackTimerTask(this), 0, 1000);
    }
}
