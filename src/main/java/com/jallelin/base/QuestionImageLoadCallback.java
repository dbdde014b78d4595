package com.jallelin.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * Decodes the downloaded bytes into the question's ImageView and swaps the progress bar for the
 * image.
 */
class QuestionImageLoadCallback extends BinaryHttpResponseHandler {
    final QuestionImage question;

    QuestionImageLoadCallback(QuestionImage image) {
        question = image;
    }

    @Override
    public void onSuccess(byte[] binaryData) {

        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
        question.imageView.setImageBitmap(bitmap);

        // The click listener is attached only after decoding, and only to a decoded bitmap, so the
        // full-screen view always has this bitmap.
        if (bitmap != null) {
            question.imageView.setOnClickListener(new QuestionImageClickListener(question, bitmap));
        }

        question.imageView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the progress bar's layout space, so the image does not shift.
        question.progressBar.setVisibility(View.INVISIBLE);
    }
}
