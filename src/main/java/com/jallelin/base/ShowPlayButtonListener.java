/*
 * Handles Cancel in the audio error dialog by hiding the spinner and showing the play button. A
 * tap on it calls play(), which reloads while playbackFailed stays true.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.view.View;

class ShowPlayButtonListener implements DialogInterface.OnClickListener{
	final AudioErrorListener errorListener;
	ShowPlayButtonListener(AudioErrorListener errorListener){
		this.errorListener = errorListener;
	}
	public void onClick(DialogInterface dialog, int which) {
		errorListener.view.progressBar.setVisibility(View.INVISIBLE);
		errorListener.view.playButton.setVisibility(View.VISIBLE);
		return;
	}
}
