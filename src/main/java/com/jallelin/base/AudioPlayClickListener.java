/*
 * Click handler that asks its QuestionAudioView to play, checking the static mediaPlayer shared by
 * every QuestionAudioView first.
 */
package com.jallelin.base;

import android.view.View;

class AudioPlayClickListener implements View.OnClickListener {
    final QuestionAudioView audioView;

    AudioPlayClickListener(QuestionAudioView view) {
        audioView = view;
    }
    @Override
    public void onClick(View v) {
        // Presses while audio is playing are ignored.
        if (!QuestionAudioView.mediaPlayer.isPlaying()) {
            audioView.play();
        }
    }
}
