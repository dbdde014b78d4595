/*
 * Video question view. The constructor reads the URL ("f") and the secure flag ("sec") from data,
 * starts VideoQuestionDownloadTask and adds the inflated layout. The question is valid only after
 * setAnswered(true) sets the shared watched flag. playVideo opens SimpleVideoPlayerActivity.
 */
package com.jallelin.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoQuestionView extends QuestionBase {

	public Button playButton;
	public ProgressBar progressBar;
	/**
	 * videoUrl and watched are static, so every instance shares them and each new view
	 * overwrites them.
	 */
	public static String videoUrl;
	public Context context;
	int playCount;
	boolean secure;

	public static boolean watched = false;
	public VideoQuestionView (QuestionActivity context, JSONObject data){
		super(context,data);
	 	view = inflate(context, LayoutIds.question_video_only, null);
	 	playButton = (Button) view.findViewById(ViewIds.video_play_button);
        progressBar = (ProgressBar) view.findViewById(ViewIds.download_progress);

	 	playButton.setOnClickListener(new VideoPlayClickListener(this));

		try{
			// Only spaces are escaped: "my video.mp4" becomes "my%20video.mp4", and every other
			// character is left as is.
			videoUrl = data.getString("f").replace(" ", "%20");
			secure = (data.getInt("sec") != 0);
			
		}catch(JSONException e){
			e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionVideoOnly JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
		}
		
		// Resetting the shared flag makes each new video question start unanswered, even if an
		// earlier one was watched.
		VideoQuestionView.watched = false;
	 	// context must be set before the task starts, because downloadVideo opens its output file
	 	// through owner.context.
	 	this.context = context;
        VideoQuestionDownloadTask fileTask = new VideoQuestionDownloadTask(this);
        fileTask.execute(VideoQuestionView.videoUrl);

		addView(view);
	}

	public static void setAnswered(boolean ans){
		watched = ans;
	}

	@Override
	public boolean isValid(){
		return VideoQuestionView.watched;
	}



	public void playVideo(View v) {
		// The count also rises on refused taps: for a secure video the first tap reaches 1 and
		// plays, and every later tap reaches 2 or more and shows the toast.
		playCount++;

		// A secure video may only be played once
		if (!secure || playCount < 2) {
			Intent intent1 = new Intent(v.getContext(),
					SimpleVideoPlayerActivity.class);
			intent1.putExtra("secure", secure);
			context.startActivity(intent1);
		}
		else
			Toast.makeText(context, "This video can only be played once.", 2).show();
	}

}
