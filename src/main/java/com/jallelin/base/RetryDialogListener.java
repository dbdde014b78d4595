/*
 * Handles the Retry button of the audio error dialog by loading the view's stored URL again
 * through the same error listener.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.io.IOException;

class RetryDialogListener implements DialogInterface.OnClickListener{
	final AudioErrorListener errorListener;
	RetryDialogListener(AudioErrorListener errorListener){
		this.errorListener = errorListener;
	}
	/**
	 * Reloads the same URL. An IOException shows the error dialog again.
	 */
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Shows the spinner again, and once prepared, playback starts on its own through the
			// prepared listener.
			errorListener.view.loadAudio(errorListener.view.audioUrl);
		} catch(IOException e) {
			e.printStackTrace();
			errorListener.onError(errorListener.view.player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}
}
