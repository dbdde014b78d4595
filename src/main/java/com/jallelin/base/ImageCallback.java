/*
 * Decodes the downloaded bytes into a bitmap and puts it in the question's image view. It then
 * shows that view and hides the spinner that covered it during the download.
 */
package com.jallelin.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

class ImageCallback extends com.loopj.android.http.BinaryHttpResponseHandler {
	final QuestionView view;
	ImageCallback(QuestionView view){
		super();
		this.view = view;
	}
	public void onSuccess(byte[] imageBytes) {
		Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		view.imageView.setImageBitmap(image);
		view.imageView.setVisibility(View.VISIBLE);
		view.progressBar.setVisibility(View.INVISIBLE);
	}
}
