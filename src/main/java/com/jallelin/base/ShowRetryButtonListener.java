/*
 * Cancel button of the audio error dialog: hides the spinner and shows play, leaving hasError set,
 * so play() prepares again instead of starting.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.view.View;

class ShowRetryButtonListener implements DialogInterface.OnClickListener {
    final QuestionAudioErrorListener errorListener;

    ShowRetryButtonListener(QuestionAudioErrorListener parent) {
        errorListener = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        errorListener.audioView.progressBar.setVisibility(View.INVISIBLE);
        errorListener.audioView.playButton.setVisibility(View.VISIBLE);
    }
}
