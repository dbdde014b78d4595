/*
 * ImageView that starts downloading its image from the given URL inside its constructor;
 * UrlImageLoadCallback fills it in when the bytes arrive.
 */
package com.jallelin.base;

import android.content.Context;
import android.widget.ImageView;

import com.jallelin.base.util.ApiClient;

public class UrlImageView extends ImageView {
	
	UrlImageView self = this;
	
	public UrlImageView (Context context, String url){
		super(context);
		
		ApiClient task = new ApiClient();
		task.download(url,new UrlImageLoadCallback(this),true);
		
		
	}

	

}
