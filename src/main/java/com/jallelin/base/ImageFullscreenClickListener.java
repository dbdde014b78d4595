/*
 * Opens the downloaded image in a full-screen dialog, choosing the orientation from the bitmap's
 * shape. The dialog is stored on the question so CellGridShowListener and ImageCloseClickListener
 * can reach it.
 */
package com.jallelin.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;

class ImageFullscreenClickListener implements View.OnClickListener {
    final InteractiveImageView questionView;
    Bitmap bitmap;

    public ImageFullscreenClickListener(InteractiveImageView questionView, Bitmap bitmap) {
        this.questionView = questionView;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View view) {
        // Goes landscape only when the width exceeds the height by more than 30 pixels. A 1000 by
        // 600 image goes landscape, while 620 by 600 stays portrait, as do tall images.
        if (bitmap.getWidth() - 30 > bitmap.getHeight()) {
            questionView.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (bitmap.getWidth() < bitmap.getHeight() - 30) {
            questionView.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            questionView.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        questionView.fullscreenDialog = new Dialog(questionView.activity, StyleRes.Dialog_Fullscreen);
        questionView.fullscreenDialog.setContentView(LayoutIds.image_interactive);

        questionView.fullscreenDialog.setOnShowListener(new CellGridShowListener(this));
        questionView.fullscreenDialog.show();
    }
}
