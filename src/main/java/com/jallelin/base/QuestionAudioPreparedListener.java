/*
 * Runs once the player has prepared: swaps the spinner for the play button, clears the error flag,
 * and starts playback at once when the question's "ap" field is 1.
 */
package com.jallelin.base;

import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONException;

class QuestionAudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final QuestionAudioView audioView;

    QuestionAudioPreparedListener(QuestionAudioView parent) {
        audioView = parent;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        audioView.progressBar.setVisibility(View.INVISIBLE);
        audioView.playButton.setVisibility(View.VISIBLE);
        try {
            // Cleared before play, because while hasError is true play prepares again instead of
            // starting.
            audioView.hasError = false;
            // A missing or null "ap" leaves playback to the button.
            if (!audioView.question.isNull("ap") &&
                    Integer.parseInt(audioView.question.getString("ap")) == 1) {

                audioView.play();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionAudio JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
