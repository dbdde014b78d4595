package com.jallelin.base;

import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Closing the full-screen dialog through its button is the only place that marks a QuestionImage
 * as valid.
 */
class ImageViewedClickListener implements View.OnClickListener {
    final QuestionImage question;

    ImageViewedClickListener(QuestionImage q) {
        question = q;
    }

    public void onClick(View view) {
        question.clicked = true;

        // Set back to portrait now as we got a view of the image
        question.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Cancels the dialog that QuestionImageClickListener stored on the question.
        question.fullscreenDialog.cancel();
    }
}
