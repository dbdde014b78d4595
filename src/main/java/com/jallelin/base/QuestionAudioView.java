package com.jallelin.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Streams the audio in "f" and counts as valid only after one playback has completed.
 */
public class QuestionAudioView extends QuestionBase {

	LinearLayout mainLayout;

	Button playButton;

	ProgressBar progressBar;

	ImageView animationView;

	String audioUrl;

	QuestionActivity questionActivity;

	JSONObject question;

	/**
	 * Static, so all instances share one player: a new view replaces it, and a release nulls it
	 * for every view.
	 */
	static MediaPlayer mediaPlayer;

	boolean hasError = false;

	QuestionView questionText;

	public QuestionAudioView(QuestionActivity activity, JSONObject json) {
		super(activity, json);
		view = View.inflate(activity, LayoutIds.question_audio, null);

		mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
		playButton = (Button) view.findViewById(ViewIds.playButton);
		progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
		animationView = (ImageView) view.findViewById(ViewIds.animationView);

		questionActivity = activity;
		question = json;
		playButton.setVisibility(View.INVISIBLE);
		playButton.setOnClickListener(new AudioPlayClickListener(this));

		try {
			// The text comes first, so a question without "f" still shows it.
			String html = getQuestionText(json);
			questionText = new QuestionView(activity, json, Html.fromHtml(replaceTokens(html)));

			// Spaces are percent-encoded before the URL goes to setDataSource.
			audioUrl = json.getString("f").replace(" ", "%20");

			// On API 12 and below the stream is requested over http instead of https.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
				audioUrl = audioUrl.replace("https://", "http://");
			}

			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer
						.setOnErrorListener(new QuestionAudioErrorListener(this));
				mediaPlayer
						.setOnCompletionListener(new PlaybackCompletionListener(this));
				prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// The same as a failed download: the error dialog offers Retry, or Cancel and
				// then Play, which prepares again.
				new QuestionAudioErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("questionAudio JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}

		this.addView(view);

		// Without its text fields the question has no text view, and shows no text.
		if (questionText != null) {
			mainLayout.addView(questionText, 0);
		}
		mainLayout.refreshDrawableState();
	}

	/**
	 * Shows the spinner and hides play until QuestionAudioPreparedListener reverses both; prepareAsync
	 * returns at once.
	 */
	final void prepare() throws IOException {
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		mediaPlayer.reset();
		mediaPlayer.setDataSource(audioUrl);
		mediaPlayer.prepareAsync();
		mediaPlayer
				.setOnPreparedListener(new QuestionAudioPreparedListener(this));
	}

	/**
	 * Plays only when the last prepare succeeded. After an error, a press prepares again instead.
	 */
	final void play() {
		if (!hasError) {
			playButton.setBackgroundDrawable(getResources().getDrawable(
					DrawableIds.play_empty));
			animationView.setVisibility(View.VISIBLE);
			((AnimationDrawable) animationView.getDrawable()).start();
			mediaPlayer.start();
		} else {
			try {
				prepare();
			} catch (IOException e) {
				e.printStackTrace();
				new QuestionAudioErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	boolean completed = false;

	@Override
	public boolean isValid() {
		// Validating a completed question stops a replay. The page can stay (a demo termination
		// returns to it), so the player is kept for Play, and released when the view leaves.
		if (completed && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		return completed;
	}

	@Override
	protected void onDetachedFromWindow() {
		releasePlayer();
		super.onDetachedFromWindow();
	}

	/**
	 * Stops the player if it is playing, then releases and nulls it. A second call does nothing.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
