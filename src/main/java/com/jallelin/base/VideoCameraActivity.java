package com.jallelin.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class VideoCameraActivity extends SurveyBaseActivity implements CameraRestartCallback {

	PowerManager.WakeLock wakeLock;
	public boolean recording =  false;
	private Camera camera; // our camera
	CameraPreview preview; // our preview
	FrameLayout previewContainer;
	ImageButton captureButton; // our capture button
	TextView countDownView;
	MediaRecorder recorder;
	private String surveyId;
	private String questionId;
	int duration;
	private Camera.PictureCallback pictureCallback = new EmptyPictureCallback(this); // our picture callback
	Handler handler;
	long startTime;
	Runnable countdownTask = new CameraCountdownTicker(this);

	boolean forWeb = false;
	String tempFilePath;
	
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_camera);
		
		handler = new Handler();

		// Web mode has no survey or question ids. Its output path comes from tempFilePath instead.
		forWeb = getIntent().hasExtra("forWeb") && getIntent().getBooleanExtra("forWeb", false);
		
		tempFilePath = "";

		if (!forWeb) {
			surveyId = getIntent().getExtras().getString("surveyId");
			questionId = getIntent().getExtras().getString("questionId");
			duration = getIntent().getExtras().getInt("duration");
		} else {
			// 300 seconds, which prepareRecorder turns into a 300000 ms maximum duration.
			duration = 300;
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "My Tag");
		
		setupCameraView();
	}

	private void setupCameraView() {
		// setupCameraView runs again after restartCamera and configuration changes, so it re-inflates
		// the layout and drops the previous preview view.
		setContentView(R.layout.video_camera);
		countDownView = (TextView) this.findViewById(R.id.countDown);

		previewContainer = (FrameLayout) this.findViewById(R.id.camera_preview);

		int screenWidth = 0, screenHeight = 0;
		
		WindowManager w = getWindowManager();
		 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
		    Point size = new Point();
		    w.getDefaultDisplay().getSize(size);
		    screenWidth = size.x;
		    screenHeight = size.y;
		}
		else
		{
		    Display d = w.getDefaultDisplay();
		    screenWidth = d.getWidth();
		    screenHeight = d.getHeight();
		}
		int orientation = getResources().getConfiguration().orientation;
		
		// keep a 4:3 preview
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			screenWidth = (int) (screenHeight * (4f / 3f));
		else
			screenHeight = (int) (screenWidth * (4f / 3f));
		
		
		// Example: a portrait screen 1080 wide gets a centred 1080x1440 container, which can be
		// taller than the screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		previewContainer.setLayoutParams(params);

		
		if (camera == null) {
			camera = openCamera(); // need to instantiate a camera
			if (camera == null) {
				// Held by another app or missing: the screen closes, and the survey gets no file.
				finish();
				return;
			}
			Camera.Parameters cameraParams = camera.getParameters();
			// Preview size 320x240 matches the video size that prepareRecorder sets on the
			// recorder.
			cameraParams.setPreviewSize(320, 240);
			camera.setParameters(cameraParams);
		}
		
		preview = new CameraPreview(this, camera); // create our preview
        previewContainer.addView(preview); // add the preview to the view
        preview.focusOnTouch = true;

        
        captureButton = (ImageButton) findViewById(R.id.button_capture); // get the view
        captureButton.setOnClickListener(new VideoRecordClickListener(this)); // assign the method for when user clicks it
	}
	
	/** A safe way to get an instance of the Camera object. */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	@SuppressWarnings("deprecation")
	final boolean prepareRecorder(int orientation) {
		recorder = new MediaRecorder();
		// Example: 300 s becomes 300000 ms. Once that limit is reached the recorder stops and
		// notifies VideoMaxDurationListener.
		int durationInMiliSeconds = duration  * 1000;

		recorder.setOnInfoListener(new VideoMaxDurationListener(this));
		
		// Step 1: Unlock and set camera to MediaRecorder
		camera.unlock();
		// The camera must be unlocked before the recorder can take it. releaseRecorder locks it
		// again for preview.
		recorder.setCamera(camera);

		// Step 2: Set sources
		recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

		// Step 3: Set output format and encoding
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setMaxDuration(durationInMiliSeconds);
		// Low-rate settings: 12.2 kbit/s mono audio at 8 kHz, and 320x240 video at 15 fps and 256
		// kbit/s.
		recorder.setAudioEncodingBitRate(12200);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setVideoSize(320, 240);
		recorder.setVideoFrameRate(15);
		recorder.setVideoEncodingBitRate(256000);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		// Step 4: Set output file
		recorder.setOutputFile(createOutputFile());

		// Step 5: Set the preview output
		recorder.setPreviewDisplay(preview.getHolder().getSurface());

		// setOrientationHint exists from API 9. A failure is only logged, so recording still goes
		// ahead without the hint.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD && orientation != 0) {
			try {
				recorder.setOrientationHint(orientation);
			} catch (Exception e) {
				// just ignore
				e.printStackTrace();
			}
		}

		// Step 6: Prepare configured MediaRecorder
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			releaseRecorder();
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			releaseRecorder();
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Does nothing when no recorder is held, so repeated calls are harmless. It relocks the camera
	 * so preview can use it again.
	 */
	final void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			camera.lock();
		}
	}

	@Override
	public void restartCamera() {
	releaseCamera();
	setupCameraView();
	}

	/**
	 * Survey mode: <external storage>/<package>/<surveyId>_<questionId>.mp4. Web mode: the
	 * timestamped path stored by the last createOutputFile.
	 */
	final String getOutputPath() { 
		if (!forWeb)
			return Environment.getExternalStorageDirectory() + "/" + this.getPackageName() +"/" + surveyId + "_" + questionId + ".mp4";
		else
			return tempFilePath;
	}
	
	/**
	 * Always stores the timestamped temp path in tempFilePath, even in survey mode where a
	 * different path is returned. Any existing file at the returned path is deleted first.
	 */
	private String createOutputFile() {
	    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    String outputPath = Environment.getExternalStorageDirectory() + "/" + this.getPackageName() +"/" + timeStamp + "tempfile.mp4";
	    tempFilePath = outputPath;

	    if (!forWeb)
	    	outputPath = Environment.getExternalStorageDirectory() + "/" + this.getPackageName() +"/" + surveyId + "_" + questionId + ".mp4";
	   
	    
	    File file = new File(outputPath);
	    
	    if (file.exists())
	    	file.delete();
	    
	    return outputPath;
	}	
	
    @Override
    public void onPause() {
        super.onPause();
        // With recording set, the capture button is clicked before recorder and camera are
        // released. Otherwise leaving the foreground ends the activity.
        if (recording) {
        	captureButton.performClick();
	        releaseRecorder();
	        releaseCamera();
        } else {
        	releaseRecorder();
        	releaseCamera();
        	finish();
        }
    }

    public void onResume() {
        super.onResume();

		// Reopens the camera released in onPause, with the same 320x240 preview size.
		if (camera == null) {
			camera = openCamera(); // need to instantiate a camera
			if (camera == null) {
				finish();
				return;
			}
			Camera.Parameters cameraParams = camera.getParameters();
			cameraParams.setPreviewSize(320, 240);
			camera.setParameters(cameraParams);
		}
    }
    
	private void releaseCamera(){
        if (camera != null){
        	camera.release();        // release the camera for other applications
            camera = null;
        }
    }
 
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // The camera must be released first, because setupCameraView only opens one when none is
	    // held.
	    releaseCamera();
	    setupCameraView();
	}
}
