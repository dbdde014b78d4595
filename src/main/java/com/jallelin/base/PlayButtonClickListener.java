package com.jallelin.base;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final MomentQuestionView owner;

    PlayButtonClickListener(MomentQuestionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View clickedView) {
        // Passes the static playButton, whose context builds the player intent.
        owner.playVideo(MomentQuestionView.playButton);
    }
}
