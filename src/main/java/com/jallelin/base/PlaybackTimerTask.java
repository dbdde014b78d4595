package com.jallelin.base;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask{        	
	final VideoPreparedListener parent;
    PlaybackTimerTask(VideoPreparedListener p) {
		parent = p;
	}

	@Override
    public void run() {
    	SimpleVideoPlayerActivity.reset();
    } 
}
