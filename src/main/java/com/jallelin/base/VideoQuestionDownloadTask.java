/*
 * Downloads a question's video over HTTPS into the app-private file "tmpVid.mp4". doInBackground
 * does the copy, while onProgressUpdate and onPostExecute run on the UI thread and update the
 * owner's progressBar. Any exception during the download sets succeeded to false.
 * onDownloadFinished then shows a toast instead of revealing the play button.
 */
package com.jallelin.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class VideoQuestionDownloadTask extends AsyncTask<String, Integer, String> 
{
	/**
	 * Starts true and is set false only by the catch in downloadVideo; onDownloadFinished reads it
	 * to choose the success or failure path.
	 */
	boolean succeeded = true;
	final VideoQuestionView owner;

	VideoQuestionDownloadTask(VideoQuestionView theView)
	{
		super();
		owner = theView;
	}

	protected String doInBackground(String... sUrl) 
	{
		return downloadVideo(sUrl);
	}
	
	protected void onPostExecute(String result) 
	{
        onDownloadFinished(result);
    }
	
	protected void onProgressUpdate(Integer... progress) 
	{
        updateProgress(progress);
    }
	
	// Downloads the video into a private temporary file, reporting progress in percent
	protected String downloadVideo(String... sUrl)
	{
		try {
            // The cast needs an https URL: an http URL yields another connection class, and the
            // ClassCastException ends up in the catch below as a failed download.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(sUrl[0]).openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();
            InputStream input = new BufferedInputStream(connection.getInputStream());	
        	// The fixed name means each download replaces the previous file, so only the latest
        	// video is kept.
        	OutputStream output = owner.context.openFileOutput ("tmpVid.mp4", Context.MODE_PRIVATE);
            
            int len;
            byte[] bytes = new byte[1024];
            long total = 0;

            try {
                while ((len = input.read(bytes)) != -1) {
                    total += len;
                    // total is a long, so total * 100 cannot overflow on large files. For example,
                    // 524288 bytes of 2097152 gives 25. A length of -1 (not sent) shows no progress.
                    if (fileLength > 0) {
                        int progress = (int)((total * 100)/ fileLength);
                        publishProgress(progress);
                    }
                    output.write(bytes,0,len);
                }
                output.flush();
            } finally {
                output.close();
                input.close();
            }
        } catch (Exception e) {
            succeeded = false;
        }
		// The result is always null; success is reported through succeeded instead.
		return null;
	}
	
	protected void updateProgress(Integer... progress)
	{
        super.onProgressUpdate(progress);
        owner.progressBar.setProgress(progress[0]);
	}
	
	protected void onDownloadFinished(String result)
	{
		if(succeeded){
			super.onPostExecute(result);
			owner.progressBar.setVisibility(View.INVISIBLE);
			owner.playButton.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(owner.context, "There was a problem downloading the file. Please restart the survey.", Toast.LENGTH_LONG).show();
			owner.progressBar.setVisibility(View.INVISIBLE);
		}
	}

}
