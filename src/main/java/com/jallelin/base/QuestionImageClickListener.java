/*
 * Opens a tapped question image in a full-screen dialog. It first requests landscape for wide
 * images and portrait for the others. The dialog shows the bitmap passed in, and its button gets
 * an ImageViewedClickListener, which marks the question as viewed.
 */
package com.jallelin.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class QuestionImageClickListener implements View.OnClickListener {
    final QuestionImage question;
    Bitmap bitmap;

    public QuestionImageClickListener(QuestionImage q, Bitmap b) {
        question = q;
        bitmap = b;
    }

    public void onClick(View view) {
        // Check orientation
        if ((bitmap.getWidth() - 30) > bitmap.getHeight()) {
            question.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (bitmap.getWidth() < (bitmap.getHeight() - 30)) {
            question.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            question.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The dialog is stored on the question so that ImageViewedClickListener can cancel it later.
        question.fullscreenDialog = new Dialog(question.activity, StyleRes.Dialog_Fullscreen);
        question.fullscreenDialog.setContentView(LayoutIds.image_normal);
        question.fullscreenDialog.show();
        ImageView imageView = (ImageView) question.fullscreenDialog.findViewById(ViewIds.image_view);
        imageView.setImageBitmap(bitmap);
        Button dialogBtn = (Button) question.fullscreenDialog.findViewById(ViewIds.image_view_button);
        dialogBtn.setOnClickListener(new ImageViewedClickListener(question));
    }
}
