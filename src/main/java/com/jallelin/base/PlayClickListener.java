/*
 * Starts playback when the play button is tapped, unless audio is already playing.
 */
package com.jallelin.base;

import android.view.View;

class PlayClickListener implements View.OnClickListener{
	final QuestionView view;
	PlayClickListener(QuestionView view){
		super();
		this.view = view;
	}
	public void onClick(View startButton) {
		if(!view.player.isPlaying())
			view.play();
	}
}
