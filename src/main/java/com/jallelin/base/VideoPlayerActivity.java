/*
 * Plays tmpVid.mp4 from app-private storage in a SecureVideoView while a 0 to 20 seek bar, centred
 * on 10, collects a rating. storeSliderValue records the offset from centre into
 * MomentQuestionView.selections. The view, seek bar and labels are static, which lets the static
 * storeSliderValue read the bar. When playback completes, the bar is disabled and the screen
 * closes. Back is ignored, a timed-out survey closes the screen on resume, and the secure extra
 * sets FLAG_SECURE on the window.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallelin.base.util.SecureVideoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

public class VideoPlayerActivity extends SurveyBaseActivity implements MediaPlayer.OnCompletionListener
{
	public static SecureVideoView videoView;
	static SeekBar seekBar;
	static TextView sliderText;
	static TextView maxText;
	static TextView minText;
	static Timer timer;
	FileInputStream is;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.videoplayer);
        
        videoView = (SecureVideoView) findViewById(R.id.surfacevideoview);

        try {
        	is = openFileInput("tmpVid.mp4");
        	videoView.setVideoFD(is.getFD());        	
	
        } catch (IOException e) {
			Log.e("sotg", "could not open file: " + e.toString());
		}
    
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(new VideoPlayerPreparedListener(this));
		

		minText = (TextView) findViewById(R.id.video_slider_min_text);
		maxText = (TextView) findViewById(R.id.video_slider_max_text);

		minText.setText(MomentQuestionView.getMinString());
		maxText.setText(MomentQuestionView.getMaxString());

		sliderText = (TextView) findViewById(R.id.mmv_video_slider_text);
        sliderText.setText("0");
        sliderText.setTextColor(Color.WHITE);		

        seekBar = (SeekBar) findViewById(R.id.mmv_video_seekbar);
        
        // Progress is set before the max of 20; 10 lies within the default max of 100, so it stays
        // 10, the centre.
        seekBar.setProgress(10);
        seekBar.setMax(20);
        seekBar.setOnSeekBarChangeListener(new SeekOffsetListener(this));

     	Bundle bundle = getIntent().getExtras();
     	if (bundle.getBoolean("secure"))
     		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}
	
	// stores the slider position relative to its center
	static void storeSliderValue() {
		// Example: progress 14 stores 4, and progress 3 stores -7; stored values range from -10 to
		// 10.
		int sliderOffset = seekBar.getProgress() - 10;
		
		MomentQuestionView.selections.add(sliderOffset);
	    
    	 return;
	}
	
	@Override
	public void onBackPressed() {
	   // back navigation is disabled during playback
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	  
		// Once the survey has timed out the player closes as soon as it resumes.
		if (MainApplication.surveyTimedOut)
			finish();
	}
   
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The video view reads through this stream's descriptor for as long as the screen lives.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {	
			
		seekBar.setEnabled(false);
		sliderText.setTextColor(Color.WHITE);
		sliderText.setText("Video playback complete.");
	
		timer.cancel();
		timer.purge();

		finish();
	}
}
