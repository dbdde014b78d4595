package com.jallelin.base;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final QuestionAudioView audioView;

    PlayButtonListener(QuestionAudioView view) {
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
