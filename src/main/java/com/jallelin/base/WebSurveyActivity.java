/*
 * Shows a web survey from the "url" extra in a WebView and hands captured media back to the page.
 * launchCapture starts either the system image-capture activity on request code 123, writing to a
 * timestamped file whose path is kept in lastFilePath, or VideoCameraActivity in web mode on
 * request code 124. onActivityResult then passes a file Uri, or null, to filePathCallback. Photos
 * are scaled so their longer side is 800 px. A timed-out survey finishes with a "result" extra.
 */
package com.jallelin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebSurveyActivity extends SurveyBaseActivity {
	
	String url;
	WebView webView;  
	ProgressBar progressBar; 
	
	ValueCallback<Uri> filePathCallback;	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_survey);
		 
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);		
		
		Bundle bundle = getIntent().getExtras();
		
		url =  bundle.getString("url");
		
		// History, form data and the cache (disk files included) are cleared before the load, so
		// the survey starts without pages or entries from earlier visits in this WebView.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);			        
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);	
        
        SurveyWebViewClient webViewClient = new SurveyWebViewClient(this);
        SurveyChromeClient webChromeClient = new SurveyChromeClient(this);
        
        //Set the Web Views webViewClient.
        webView.setWebViewClient(webViewClient);
        // Both clients are attached before loadUrl, so they receive events from the first page
        // load.
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url);
	}
	
	boolean insertIntoGallery = false;
	
    /**
     * The directory under external storage is made with mkdir, which creates one level only, so
     * the storage root must already exist.
     */
    public void launchCapture(boolean video) {
        File filesDir = new File(Environment.getExternalStorageDirectory(),
        		MainApplication.packageName);

        	if (!filesDir.exists()) {
        		filesDir.mkdir();
        }
                
        if (!video) {
            // Inside this branch video is false, so the action is always image capture.
            String capturePath = video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
            Intent i = new Intent(capturePath);
            // createOutputFile also sets lastFilePath, which onActivityResult reads for request
            // 123; a later call replaces it.
            File ret = createOutputFile(video); // giving your image file a unique name
            if (hasCamera()) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ret));
                startActivityForResult(i, 123);
            } else {
                Toast.makeText(this, "Your device does not have a camera.", Toast.LENGTH_LONG).show();
            }
        } else if (hasCamera()) {
        	Intent intent = new Intent(this, VideoCameraActivity.class);
        	intent.putExtra("forWeb", true);
        	startActivityForResult(intent, 124);
        } else {
            Toast.makeText(this, "Your device does not have a camera.", Toast.LENGTH_LONG).show();
        }
    }
    
    public boolean hasCamera() {
        PackageManager pm = getPackageManager();
        // True when at least one installed activity answers the image-capture intent; the video
        // branch relies on the same test.
        return pm.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    // Create an image file name
    private String createFileName(boolean isVideo) {
    	String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The name is fourteen digits of local time followed by tempfile.jpg or tempfile.mp4, so
        // two calls in the same second produce the same name.
        String imageFileName =  (!isVideo)?timeStamp + "tempfile.jpg":timeStamp + "tempfile.mp4";

        return imageFileName;
    }

    /**
     * Path of the last file set up by createOutputFile; request 123 uses it because the camera app
     * writes to EXTRA_OUTPUT and the returned intent is not read.
     */
    String lastFilePath;
    
	private File createOutputFile(boolean isVideo)  {
		File filesDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
		File ret = new File(filesDir, createFileName(isVideo));
		
		lastFilePath = ret.getAbsolutePath();
		
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Nothing happens for 123 unless filePathCallback is set; a cancelled or failed capture
		// delivers null to it.
		if(requestCode == 123) {
			if (filePathCallback != null) {
				Uri capturedMediaUri = null;
				File selectedFile = null;
				
				if (resultCode != RESULT_OK) {
					filePathCallback.onReceiveValue(capturedMediaUri);

				} else {
					String fs = lastFilePath;
					// The extension is taken from the last dot; paths made by
					// createOutputFile(false) end in .jpg and pass this check.
					String rs = fs.substring(fs.lastIndexOf('.'));
					
					if (!rs.equals(".jpeg") && !rs.equals(".jpg") && !rs.equals(".png")) {
						Toast.makeText(this, "file format not supported. please choose another file", Toast.LENGTH_LONG).show();
		            	return;
					} else {
	
						if (!(new File(fs)).exists()) {
							filePathCallback.onReceiveValue(capturedMediaUri);
							Toast.makeText(getApplicationContext(), "Please select a local Imagefile.", Toast.LENGTH_LONG).show();
							return;
						}
	
						// Downscaling runs only while insertIntoGallery is false; otherwise the
						// file is used as captured.
						if (!insertIntoGallery)
						{
				            // Decoded at the largest halving that keeps the longest side at 800 or more,
				            // so a photo of many megapixels fits in memory.
				            BitmapFactory.Options sampling = new BitmapFactory.Options();
				            sampling.inJustDecodeBounds = true;
				            sampling.inSampleSize = 1;
				            BitmapFactory.decodeFile(fs, sampling);
				            // Example: for 4000 x 3000, 4000/2 = 2000 and 4000/4 = 1000 are both
				            // at least 800, so inSampleSize doubles twice to 4; at 8 the quotient
				            // 500 ends the loop.
				            while (Math.max(sampling.outWidth, sampling.outHeight) / (sampling.inSampleSize * 2) >= 800) {
				            	sampling.inSampleSize *= 2;
				            }
				            sampling.inJustDecodeBounds = false;
				            Bitmap original = BitmapFactory.decodeFile(fs, sampling);
				            
				    		// Example: a 1000 x 750 decode has ratio 1.33, so width becomes 800
				    		// and height becomes (int)(800 / 1.33) = 600; a portrait 750 x 1000
				    		// becomes 600 x 800.
				    		float ratio = (original.getWidth()/(float)original.getHeight());
				    		
				    		int scaledWidth, scaledHeight;
				            
						    if(ratio >= 1) {
						    	scaledWidth = 800;
						    	scaledHeight = (int) (800.0 / ratio);
						    } else {
						    	scaledHeight = 800;
						    	scaledWidth = (int) (ratio * 800.0);
						    }										
	
						    Bitmap resized = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);			
						    // Example: 4000 px, decoded at 1000, to 800 gives scale 0.8. The image is
						    // drawn centred on the pivot and scaled around it, so x from -100 to 900
						    // maps onto 0 to 800.
						    float scaleX = scaledWidth / (float)original.getWidth();
						    float scaleY = scaledHeight / (float)original.getHeight();
						    float pivotPointX = scaledWidth / 2.0f;
						    float pivotPointY = scaledHeight / 2.0f;
						    Matrix matrix = new Matrix();
					
						    matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
						    		    			    
						    Canvas canvas = new Canvas(resized);
						    canvas.setMatrix(matrix);
						    canvas.drawBitmap(
						    		original, 
						    		pivotPointX - original.getWidth()/2, 
						    		pivotPointY - original.getHeight()/2, 
						    		new Paint(Paint.FILTER_BITMAP_FLAG));
	
						    // The scaled PNG overwrites the captured file at the same path, so the
						    // Uri built below still names lastFilePath.
						    selectedFile = new File(fs);
						    
						    try {
						    	FileOutputStream out = new FileOutputStream(selectedFile);
	
						    	resized.compress(Bitmap.CompressFormat.PNG, 70, out);
	
	    						out.close();
	    					
	    					} catch (FileNotFoundException e) {
	    						e.printStackTrace();
	    						// On a write error, null goes to the callback and the method
	    						// returns without a Uri.
	    						filePathCallback.onReceiveValue(capturedMediaUri);
	    						return; //NEED ERROR HANDLING!
	    					
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    						filePathCallback.onReceiveValue(capturedMediaUri);
	    						return; //NEED ERROR HANDLING!
	    					} 						
						}
					}
					
		            if (selectedFile == null) 
		            	selectedFile = new File(fs);
		            
		            capturedMediaUri = Uri.fromFile(selectedFile);		            

		            // With insertIntoGallery set, the image is added to the media store and its
		            // content Uri replaces the file Uri; a FileNotFoundException keeps the file
		            // Uri.
		            if (insertIntoGallery) {
		            	try {
		            		String filePath = MediaStore.Images.Media.insertImage(getContentResolver(), fs, "", "");
	
		            		capturedMediaUri = Uri.parse(filePath);
	
		            	} catch (FileNotFoundException e) {
		            		e.printStackTrace();
		            	}
		            }
					
	                filePathCallback.onReceiveValue(capturedMediaUri);				
				}
			}

		} else if (requestCode == 124) {

            // Request 124 reads the path from the "file" extra of VideoCameraActivity's result.
            // Only .mp4, .3gp and .3gpp reach the callback as a file Uri; any other extension, or
            // a missing intent, gives null.
            Uri capturedMediaUri = null;

            if (intent != null) {
    			String fs = intent.getStringExtra("file");    					
    					
    			String extension = fs.substring(fs.lastIndexOf('.'));
    					
    			if (!extension.equals(".mp4") && !extension.equals(".3gp") && !extension.equals(".3gpp")) {
    				Toast.makeText(this, "file format not supported. please choose another file", Toast.LENGTH_LONG).show();
			    	filePathCallback.onReceiveValue(capturedMediaUri);
			    	return;
    			} 

    			File videoFile = new File(fs);
            
            	capturedMediaUri = Uri.fromFile(videoFile);
            	
            	filePathCallback.onReceiveValue(capturedMediaUri);
            } else {
            	//CAMERA ERROR
            	filePathCallback.onReceiveValue(capturedMediaUri);
            }
		}
	}
    
	/**
	 * Sets RESULT_OK whatever the value, with the outcome carried in the "result" extra; onResume
	 * passes 2 when the survey has timed out.
	 */
	public void finishWithResult(int result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(Activity.RESULT_OK, resultIntent); 
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy to free its resources along with the
		// activity.
		webView.destroy();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
        if (MainApplication.surveyTimedOut)
        	finishWithResult(2);
    }

	
	@Override
	public void onBackPressed() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    builder.setMessage(("Do you want to stop taking this survey? Your progress will be lost."));
	    // Yes sits on the negative button and runs SurveyExitDialogListener; No sits on the
	    // positive button and runs WebSurveyContinueDialogListener.
	    builder.setNegativeButton("Yes", new SurveyExitDialogListener(this));
	    builder.setPositiveButton("No", new WebSurveyContinueDialogListener(this));

	    AlertDialog question = builder.create();
	    question.show();
	}
}
