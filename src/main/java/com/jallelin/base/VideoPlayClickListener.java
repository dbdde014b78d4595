/*
 * Forwards a tap to VideoQuestionView.playVideo, passing the owner's playButton rather than the
 * tapped view.
 */
package com.jallelin.base;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener 
{
	final VideoQuestionView owner;

	VideoPlayClickListener(VideoQuestionView theView)
	{
		owner = theView;
	}

	public void onClick(View v) 
	{
		owner.playVideo(owner.playButton);
	}
}
