package com.jallelin.base;

import android.content.DialogInterface;

import java.io.IOException;

class RetryDialogListener implements DialogInterface.OnClickListener{
	final AudioErrorListener errorListener;
	RetryDialogListener(AudioErrorListener errorListener){
		this.errorListener = errorListener;
	}
	/**
	 * Reloads the same URL. An IOException is only printed, and the spinner keeps showing.
	 */
	public void onClick(DialogInterface dialog, int which) {
		try {
			errorListener.view.loadAudio(errorListener.view.audioUrl);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
