/*
 * Timer job that calls the static SimpleVideoPlayerActivity.reset() on the Timer's background
 * thread, not on the UI thread.
 */
package com.jallelin.base;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask{        	
	final SimpleVideoPreparedListener parent;
    PlaybackTimerTask(SimpleVideoPreparedListener p) {
		parent = p;
	}

	@Override
    public void run() {
    	SimpleVideoPlayerActivity.reset();
    } 
}
