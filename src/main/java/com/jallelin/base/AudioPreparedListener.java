/*
 * Once the audio is prepared, hides the spinner, shows the play button and starts playback at
 * once.
 */
package com.jallelin.base;

import android.media.MediaPlayer;
import android.view.View;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener{
	final QuestionView view;
	AudioPreparedListener(QuestionView view){
		super();
		this.view = view;
	}
	public void onPrepared(MediaPlayer mp) {
		view.progressBar.setVisibility(View.INVISIBLE);
		view.playButton.setVisibility(View.VISIBLE);
		// Cleared before play(), which would otherwise reload instead of start.
		view.playbackFailed = false;
		view.play();
	}
}
