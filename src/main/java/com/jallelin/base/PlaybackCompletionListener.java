/*
 * When audio playback ends without an earlier error, marks the question completed, which isValid
 * then reports, stops the animation, shows the play arrow again and hides the animation view.
 */
package com.jallelin.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final QuestionAudioView audioView;

    PlaybackCompletionListener(QuestionAudioView parent) {
        audioView = parent;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The error listener returns false, so MediaPlayer calls this after an error too; hasError
        // keeps that case from counting as a completed play.
        if (!audioView.hasError) {
            audioView.completed = true;
            ((AnimationDrawable) audioView.animationView.getDrawable()).stop();
            audioView.playButton.setBackgroundDrawable(audioView.getResources()
                    .getDrawable(DrawableIds.play_arrow));
            audioView.animationView.setVisibility(View.INVISIBLE);
        }
    }
}
