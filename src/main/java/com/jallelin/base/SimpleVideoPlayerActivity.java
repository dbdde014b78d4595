/*
 * Full-screen player for a video stored in the private file tmpVid.mp4. The file's descriptor is
 * handed to SecureVideoView, SimpleVideoPreparedListener handles the prepared event, and this
 * activity handles completion. On completion it writes a status line, stops the static timer,
 * marks VideoQuestionView answered and finishes. videoView, sliderText and timer are static, so
 * other classes in the package reach them through the class rather than an instance.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallelin.base.util.SecureVideoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

public class SimpleVideoPlayerActivity extends BaseActivity 
		implements MediaPlayer.OnCompletionListener {
	
	public static SecureVideoView videoView;
	static TextView sliderText;
	static Timer timer;
	FileInputStream fis;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.simplevideoplayer);
		videoView = (SecureVideoView) findViewById(ViewIds.simplesurfacevideoview);
		
		try {
		  // Opens the file from the app's private files directory; if that fails, the error is
		  // only logged and the view gets no source.
		  fis = openFileInput("tmpVid.mp4");
		  videoView.setVideoFD(fis.getFD());
		} catch (IOException ioe) {
			Log.e("sotg", "could not open file: " + ioe.toString());
		}
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(new SimpleVideoPreparedListener(this));
		
		sliderText = (TextView) findViewById(ViewIds.ov_video_slider_text);
		sliderText.setText("");
		sliderText.setTextColor(Color.WHITE);
		
		Bundle extras = getIntent().getExtras();
		// A missing "secure" extra reads as false.
		boolean secure = extras.getBoolean("secure");
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		if (secure) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}
	
	static void reset() {
	}
	
	/**
	 * Back is ignored. The activity closes on completion, or on resume when surveyTimedOut is set.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// SurveyBaseActivity sets surveyTimedOut after a pause longer than the allowed timeout.
		if (MainApplication.surveyTimedOut) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The video view reads through this stream's descriptor for as long as the screen lives.
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		sliderText.setTextColor(Color.WHITE);
		sliderText.setText("Video playback complete.");
		
		// cancel stops the timer's scheduled tasks, and purge drops them from its queue.
		timer.cancel();
		timer.purge();
		
		VideoQuestionView.setAnswered(true);
		finish();
	}
}
