/*
 * WebChromeClient for an HTML5WebView that swaps the page for a full-screen custom view while
 * video plays. It also routes page title, load progress and geolocation prompts to the host
 * activity. The custom view, its callback and the container live on the HTML5WebView, so
 * onShowCustomView and onHideCustomView work as a pair: the first fills those fields and the
 * second clears them and shows the page again.
 */
package com.jallelin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
class FullscreenChromeClient  extends WebChromeClient {
	private Bitmap mDefaultVideoPoster;
    private View mVideoProgressView;
    final HTML5WebView webView;
    
	FullscreenChromeClient(HTML5WebView x)
    {
    	webView = x;
    }
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {

		Log.i("sotg", "here in on ShowCustomView");
		
		webView.setVisibility(View.GONE);

        // if a view already exists then immediately terminate the new one
        if (webView.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

		webView.fullscreenContainer.addView(view);
		webView.customView = view;
		webView.customViewCallback = callback;		
		webView.fullscreenContainer.setVisibility(View.VISIBLE);
	}


	@Override
	public void onHideCustomView() {
		if (webView.customView != null) {
			
            webView.customView.setVisibility(View.GONE);
            
            // Remove the custom view from its container.
            webView.fullscreenContainer.removeView(webView.customView);
            webView.customView = null;
			webView.fullscreenContainer.setVisibility(View.GONE);
            // The callback is told after customView is cleared, so a second hide call finds
            // customView null and does nothing.
            webView.customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            Log.i("sotg", "set it to webVew");
	    }
	}
	
	@Override
	public Bitmap getDefaultVideoPoster() {
		if (mDefaultVideoPoster == null) {

		}
		return mDefaultVideoPoster;
	}


	@Override
	public View getVideoLoadingProgressView() {
		// The progress view is inflated once, on first request, and reused afterwards.
		if (mVideoProgressView == null) {
			LayoutInflater inflater = LayoutInflater.from(webView.hostContext);
			mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
		}
		return mVideoProgressView;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		((Activity) webView.hostContext).setTitle(title);
	}
	
	/**
	 * The window progress feature runs from 0 to 10000, so the page's 0 to 100 progress is
	 * multiplied by 100; for example, 50 percent becomes 5000.
	 */
	@Override
	public void onProgressChanged(WebView view, int progress) {
		((Activity) webView.hostContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
	}


	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		// The dialog cannot be cancelled, so the callback receives an answer from one of the two
		// buttons; the third argument false means the choice is not retained for later requests.
		new AlertDialog.Builder(webView.hostContext)
			.setMessage(origin + " wants to use your device's location.")
			.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setCancelable(false)
			.show();
	}
}
