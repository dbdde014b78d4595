/*
 * Receives the downloaded image bytes for a UrlImageView, decodes them into a Bitmap, sets it on
 * the view and makes the view visible.
 */
package com.jallelin.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

class UrlImageLoadCallback extends com.loopj.android.http.BinaryHttpResponseHandler
{
	final UrlImageView imageView;

	UrlImageLoadCallback(UrlImageView aView)
	{
		imageView = aView;
	}

	@Override
	public void onSuccess(byte[] imageBytes) 
	{
		Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		imageView.self.setImageBitmap(bmp);
		imageView.self.setVisibility(View.VISIBLE);

	}
}
