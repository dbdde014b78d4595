/*
 * On a player error, marks playback as failed and shows a non-cancelable dialog whose Retry
 * reloads the audio and whose Cancel reveals the play button.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.media.MediaPlayer;

class AudioErrorListener implements MediaPlayer.OnErrorListener{
	final QuestionView view;
	AudioErrorListener(QuestionView view){
		super();
		this.view = view;
	}
	public boolean onError(MediaPlayer mp, int what, int extra) {
	    view.playbackFailed = true;
	    new AlertDialog.Builder(view.activity)
    	.setCancelable(false)
    	.setMessage("An error occurred while downloading. Please Retry.")
    	.setTitle("Error Downloading")
    	.setPositiveButton("Retry", new RetryDialogListener(this))
    	.setNegativeButton("Cancel", new ShowPlayButtonListener(this))
    	.show();
		// Returning false lets the player also call its completion listener.
		return false;
	}
}
