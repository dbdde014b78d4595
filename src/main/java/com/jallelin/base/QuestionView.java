/*
 * Builds the on-screen block for one survey question: its linkified text and, depending on the
 * question JSON, either a downloaded image scaled to the screen or an audio player. The listener
 * classes for the player, image download and play button all hold this view and read or write its
 * package-private fields directly. playbackFailed is the shared flag that decides whether play()
 * starts audio or loads it again. Audio runs through loadAudio, then the prepared listener calls
 * play, and errors go through the error dialog.
 */
package com.jallelin.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jallelin.base.util.ApiClient;
import com.jallelin.base.util.FontTextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class QuestionView extends LinearLayout{
	QuestionActivity activity;
	FontTextView textView;
	/**
	 * Null unless the question has audio, and set back to null once the view is detached.
	 */
	MediaPlayer player;
	String audioUrl;
	ImageView imageView;
	ImageView equalizerView;
	RelativeLayout imageContainer;
	RelativeLayout audioContainer;
	Button playButton;
	ProgressBar progressBar;
	JSONObject question;
	/**
	 * Read from the question's w and h strings; set only for image questions.
	 */
	float imageWidth;
	float imageHeight;
	/**
	 * Set by the error listener and cleared once audio is prepared; while true, play() reloads
	 * instead of starting.
	 */
	boolean playbackFailed = false;
	/**
	 * Steps run in order: width, then text, then at most one media block. An image takes
	 * precedence over audio when both apply.
	 */
	public QuestionView(QuestionActivity context, JSONObject myQuestion, Spanned myText) {
		super(context);
		activity = context;
		question = myQuestion;
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = 0;
		// getSize needs API 13; older devices use getWidth.
		if(Build.VERSION.SDK_INT >= 13){
			Point size = new Point();
			display.getSize(size);
			w = size.x;
		} else {
			w = display.getWidth();
		}
		// Fixed to the full display width, which the audio branch later reads back through
		// getLayoutParams().width.
		LayoutParams questionLayoutParams = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
	    questionLayoutParams.setMargins(0,10,0,10);
	    this.setLayoutParams(questionLayoutParams);
		Spanned text;
		boolean showNavigation = true;
		try {
			// Navigation shows only when the current question's browserShowNavigation is 1; a
			// missing or non-int value throws and leaves the default true.
			showNavigation = activity.getCurrentQuestion().getInt("browserShowNavigation") == 1;
		} catch(JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("questionLayout JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}
		text = context.linkifySpans(myText, showNavigation);
		textView = new FontTextView(context);
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(15, 0, 0, 0);
		textView.setTextColor(Color.BLACK);
		textView.setLayoutParams(textLayoutParams);
		textView.setText(text);
		textView.setTextSize(17);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		addView(textView);
		//Check for image or audio
		boolean image = false, audio = false;
	    try {
			// An image needs a w key and a type t other than "i", and audio needs an a key and a
			// type other than "oa". A missing t, once reached, throws and leaves both false.
			image = question.has("w") && !question.getString("t").equals("i");
			audio = question.has("a") && !question.getString("t").equals("oa");
	    } catch(JSONException e) {
	    	com.crashlytics.android.Crashlytics.log("questionLayout JSONException: " + e.getMessage());
	    	com.crashlytics.android.Crashlytics.logException(e);
	    }
		if(image) {
			try {
				imageWidth = Float.parseFloat(question.getString("w"));
				imageHeight = Float.parseFloat(question.getString("h"));
				imageContainer = new RelativeLayout(context);
				LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				imageView = new ImageView(context);
				RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Image and spinner are both centered in the same container, so the spinner sits
				// over the image slot until ImageCallback hides it.
				iParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				imageView.setLayoutParams(iParams);
				progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
				RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				progressBar.setLayoutParams(pParams);
				imageContainer.addView(imageView, iParams);
				imageContainer.addView(progressBar, pParams);
				addView(imageContainer, frameParams);
				// Only spaces are encoded, as %20.
				String qImageUrl = question.getString("f").replace(" ","%20");
				(new ApiClient()).download(qImageUrl, new ImageCallback(this), true);
				// Runs before the download finishes, so sizes come from w and h, not from the
				// decoded bitmap.
				fitImage(imageWidth, imageHeight);
			} catch(JSONException e) {
				com.crashlytics.android.Crashlytics.log("questionLayout JSONException: " + e.getMessage());
		    	com.crashlytics.android.Crashlytics.logException(e);
			}
		}
		else if(audio) {
	    	// The play button bitmap's pixel size sets the size of the control box, the equalizer
	    	// and the minimum row height. These locals shadow the imageWidth and imageHeight
	    	// fields.
	    	BitmapDrawable imageBitmap =(BitmapDrawable)getResources().getDrawable(DrawableIds.smallplaybutton);
		    int imageHeight = imageBitmap.getBitmap().getHeight();
		    int imageWidth = imageBitmap.getBitmap().getWidth();
			audioContainer = new RelativeLayout(context);
			LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			frameParams.setMargins(0, 0, 10, 0);
			playButton = new Button(context);
			RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Hidden until the audio is prepared, while the spinner shows.
			playButton.setVisibility(View.INVISIBLE);
			playButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.smallplaybutton));
			playButton.setOnClickListener(new PlayClickListener(this));
			equalizerView = new ImageView(context);
			RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			iParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			equalizerView.setVisibility(View.INVISIBLE);
			equalizerView.setImageResource(DrawableIds.equalizer_animation);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pParams.addRule(RelativeLayout.CENTER_VERTICAL);
			pParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			progressBar.setLayoutParams(pParams);
			RelativeLayout mediaControlContainer = new RelativeLayout(context);
			RelativeLayout.LayoutParams mcParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			mcParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mcParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mediaControlContainer.addView(playButton, bParams);
			mediaControlContainer.addView(equalizerView, iParams);
			audioContainer.addView(mediaControlContainer, mcParams);
			audioContainer.addView(progressBar, pParams);
			addView(audioContainer, frameParams);
			setMinimumHeight(imageHeight);
			// Leaves room for the controls: view width minus button width minus 25, e.g. 720 - 64
			// - 25 = 631 pixels.
			textView.setWidth(getLayoutParams().width - imageWidth - 25);
			player = new MediaPlayer();
			try {
				this.audioUrl = question.getString("f").replace(" ","%20");
			} catch(JSONException e) {
				e.printStackTrace();
				com.crashlytics.android.Crashlytics.log("questionLayout JSONException: " + e.getMessage());
				com.crashlytics.android.Crashlytics.logException(e);
			}
			// On API 12 and below, the https scheme is swapped for http.
			if(Build.VERSION.SDK_INT <= 12)
				this.audioUrl = this.audioUrl.replace("https://", "http://");
			// An IOException here is handled as a failed download: the error dialog offers Retry,
			// or Cancel, which shows the play button.
			try {
				// Preparation is asynchronous, so the error and completion listeners attached just
				// below are in place before the player reports back.
				loadAudio(this.audioUrl);
			} catch (IOException e) {
				e.printStackTrace();
				new AudioErrorListener(this).onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			player.setOnErrorListener(new AudioErrorListener(this));
			player.setOnCompletionListener(new AudioCompletionListener(this));
		};
	}
	/**
	 * Resets the player so it accepts a new data source, with the spinner shown and the play
	 * button hidden meanwhile. setDataSource can throw IOException, which each caller turns into
	 * the error dialog.
	 */
	final void loadAudio(String url)throws IOException{
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		player.reset();
		player.setDataSource(url);
		player.prepareAsync();
		// Attached after prepareAsync, but the callback arrives later on the thread that created
		// the player, so it is set in time.
		player.setOnPreparedListener(new AudioPreparedListener(this));
	}
	/**
	 * After a successful load, swaps in the empty play-button image and runs the equalizer during
	 * playback. After a failure it loads the URL again, and the prepared listener calls back here
	 * once ready.
	 */
	final void play(){
		if(!playbackFailed){
	    	playButton.setBackgroundDrawable(getResources().getDrawable(DrawableIds.smallplaybuttonempty));
			equalizerView.setVisibility(View.VISIBLE);
			AnimationDrawable equalizerAnimation = (AnimationDrawable)equalizerView.getDrawable();
			equalizerAnimation.start();
			player.start();
		}
		else
			try {
				loadAudio(audioUrl);
			} catch (IOException e) {
				e.printStackTrace();
				new AudioErrorListener(this).onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
	}
	/**
	 * Lays out by aspect ratio w/h: below 1, the image sits beside the text at half the display
	 * width, and otherwise it stacks below the text at full width. Example: display 1080, image
	 * 1600x1200, ratio 1.33, enl 1600/1080 ≈ 1.48, size (int)(1080*0.97)=1047 by
	 * (int)(1200/1.48*0.97)=785.
	 */
	private void fitImage(float imageWidth, float imageHeight){
		float aspectW = imageWidth/imageHeight;
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int displayW = 0;
        if(Build.VERSION.SDK_INT >= 13){
            Point size = new Point();
            display.getSize(size);
            displayW = size.x;
        } else {
            displayW = display.getWidth();
        }
        float enl;
        int maxWidth;
        int maxHeight;
		if(aspectW < 1) {
			textView.setWidth(displayW/2);
			this.setOrientation(HORIZONTAL);
			enl = imageWidth/(displayW/2);
			maxWidth = (int)((displayW/2.0)*0.92);
			maxHeight = (int)((imageHeight/enl)*0.92);
		} else {
			this.setOrientation(VERTICAL);
			enl = imageWidth/displayW;
			maxWidth = (int)(displayW*0.97);
			maxHeight = (int)((imageHeight/enl)*0.97);
		}
		// Only images larger than their target are shrunk, to 92% or 97% of it; smaller ones keep
		// wrap-content size and are not enlarged.
		if(enl > 1) {
			imageView.getLayoutParams().width = maxWidth;
			imageView.getLayoutParams().height = maxHeight;
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		// Image questions have no player. Nulling it after release means a second detach skips
		// this block.
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDetachedFromWindow();
	}
}
