/*
 * Retry button of the audio error dialog: prepares the player again, and if that fails at once,
 * shows the same error dialog again through the owning error listener.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.io.IOException;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final QuestionAudioErrorListener errorListener;

    RetryDownloadListener(QuestionAudioErrorListener parent) {
        errorListener = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Only a setDataSource failure lands in the catch; errors during the asynchronous
            // prepare come back through the error listener.
            errorListener.audioView.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // The error dialog again, so the user can retry or cancel.
            errorListener.onError(QuestionAudioView.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }
}
