package com.jallelin.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

class InteractiveImageLoadCallback extends com.loopj.android.http.BinaryHttpResponseHandler {
    final InteractiveImageView questionView;

    InteractiveImageLoadCallback(InteractiveImageView questionView) {
        this.questionView = questionView;
    }

    @Override
    public void onSuccess(byte[] imageBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        questionView.imageView.setImageBitmap(bitmap);
        // Bytes that do not decode, such as an error page, give no bitmap to open full screen.
        if (bitmap != null) {
            questionView.imageView.setOnClickListener(new ImageFullscreenClickListener(questionView, bitmap));
        }
        questionView.progressBar.setVisibility(View.INVISIBLE);
    }
}
