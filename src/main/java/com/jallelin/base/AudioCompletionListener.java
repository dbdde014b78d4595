/*
 * When a track finishes, resets the question view's audio controls: it stops the equalizer,
 * restores the play button image, hides the equalizer and has the activity refresh.
 */
package com.jallelin.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener{
	final QuestionView view;
	AudioCompletionListener(QuestionView view){
		super();
		this.view = view;
	}
	public void onCompletion(MediaPlayer mp) {
		// The error listener returns false, so the player also calls this after an error, and the
		// flag skips the reset then.
		if(!view.playbackFailed){
			AnimationDrawable equalizerAnimation = (AnimationDrawable)view.equalizerView.getDrawable();
			equalizerAnimation.stop();
        	view.playButton.setBackgroundDrawable(view.getResources().getDrawable(DrawableIds.smallplaybutton));
			view.equalizerView.setVisibility(View.INVISIBLE);
			view.activity.refreshCurrent();
		}
	}
}
