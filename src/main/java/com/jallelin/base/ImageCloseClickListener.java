/*
 * Closes the full-screen image dialog. It first locks the activity back to portrait, because
 * ImageFullscreenClickListener may have switched it to landscape.
 */
package com.jallelin.base;

import android.content.pm.ActivityInfo;
import android.view.View;

class ImageCloseClickListener implements View.OnClickListener {
    final InteractiveImageView questionView;

    ImageCloseClickListener(InteractiveImageView questionView) {
        this.questionView = questionView;
    }

    @Override
    public void onClick(View view) {
        questionView.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        questionView.fullscreenDialog.cancel();
    }
}
