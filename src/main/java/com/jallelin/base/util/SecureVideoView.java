/*
 * The descriptor and listeners must be set before the surface appears, because surfaceCreated
 * reads them once to build the player and prepare it in the background. start acts only while a
 * player exists, and MediaPlayer plays only once it is prepared.
 */
package com.jallelin.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video view that plays from a FileDescriptor (an app-private file), which VideoView cannot.
 * The player is made when the surface exists and released when it goes.
 */
public class SecureVideoView extends SurfaceView implements SurfaceHolder.Callback {

	private FileDescriptor videoFD;
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;

	public SecureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoFD(FileDescriptor fd) {
		videoFD = fd;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void start() {
		if (player != null) {
			player.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a descriptor no player is made, so start does nothing.
		if (videoFD == null) {
			return;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
		player.setOnPreparedListener(preparedListener);
		player.setDisplay(holder);
		try {
			player.setDataSource(videoFD);
			// prepareAsync returns at once; the prepared listener set above is told when playback
			// can begin.
			player.prepareAsync();
		} catch (IOException e) {
			Log.e("SecureVideoView", "could not play video: " + e.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The player is tied to the surface: a recreated surface builds and prepares a new
			// player.
			player.release();
			player = null;
		}
	}
}
