/*
 * Forwards a tap on the play button to the owning view's playVideo, passing the shared static play
 * button.
 */
package com.jallelin.base;

import android.view.View;

class MomentPlayClickListener implements View.OnClickListener {
    final MomentQuestionView owner;

    MomentPlayClickListener(MomentQuestionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View clickedView) {
        owner.playVideo(MomentQuestionView.playButton);
    }
}
