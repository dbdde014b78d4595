/*
 * On a playback or download error, marks the audio view as failed and not completed, then shows a
 * modal dialog whose Retry prepares again and whose Cancel brings back the play button.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.media.MediaPlayer;

class QuestionAudioErrorListener implements MediaPlayer.OnErrorListener {
    final QuestionAudioView audioView;

    QuestionAudioErrorListener(QuestionAudioView parent) {
        audioView = parent;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioView.hasError = true;
        audioView.completed = false;
        new AlertDialog.Builder(audioView.questionActivity).setCancelable(false)
                .setMessage("An error occurred while downloading. Please Retry.")
                .setTitle("Error Downloading")
                .setPositiveButton("Retry", new RetryDownloadListener(this))
                .setNegativeButton("Cancel", new ShowRetryButtonListener(this)).show();
        // Returning false makes MediaPlayer also call its completion listener, which does nothing
        // while hasError is set.
        return false;
    }
}
