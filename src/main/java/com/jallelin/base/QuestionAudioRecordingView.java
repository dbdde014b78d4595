/*
 * Question that records microphone audio into a 3GP file on external storage and counts as
 * answered once a recording has stopped with audio. The record button and AudioMaxDurationListener
 * both call toggleRecording, which starts or stops the MediaRecorder, holds the activity's wake
 * lock while recording, and starts or stops RecordingTimerTask to show elapsed time. getAnswer
 * stores the file path in the activity's media answers rather than returning it.
 */
package com.jallelin.base;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAudioRecordingView extends QuestionBase {

    LinearLayout mainLayout;

    Button recordButton = null;

    /**
     * Limit in seconds from the "dur" field; the recorder gets it multiplied by 1000, and
     * RecordingTimerTask reads it too.
     */
    int maxDurationSeconds;

    QuestionActivity questionActivity;

    JSONObject question;

    /**
     * Created at each start and set back to null after a stop or a failed start.
     */
    private MediaRecorder recorder = null;

    long recordStartTime;

    boolean recording;

    /**
     * Set only when stop succeeds, and cleared at each new start; isValid returns it.
     */
    boolean recorded;

    Handler handler;

    TextView counterText;

    QuestionView questionText;

    /**
     * One runnable serves all recordings, so removeCallbacks in startTimer and stopTimer finds any
     * pending tick.
     */
    private Runnable timerUpdater = new RecordingTimerTask(this);

    String outputPath;

    public QuestionAudioRecordingView(QuestionActivity activity, JSONObject json) {
        super(activity, json);
        questionActivity = activity;
        question = json;
        handler = new Handler();
        recorded = false;
        recording = false;
        view = View.inflate(activity, LayoutIds.question_audio_recording, null);
        recordButton = (Button) view.findViewById(ViewIds.aRecordButton);
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
        counterText = (TextView) view.findViewById(ViewIds.counterTextView);
        recordButton.setOnClickListener(new AudioRecordClickListener(this));

        try {
            String html = getQuestionText(json);
            questionText = new QuestionView(activity, json, Html.fromHtml(replaceTokens(html)));
            // Creates the package-named folder that the output path points into; mkdir does not
            // create missing parent folders.
            File direct = new File(Environment.getExternalStorageDirectory(),
                    questionActivity.getPackageName());
            if (!direct.exists()) {
                direct.mkdir();
            }
            Environment.getExternalStorageDirectory().getAbsolutePath();
            // Survey id 12 and qid q5 give <external storage>/<package>/12_q5.3gp, and every
            // recording of this question uses that same path.
            outputPath = Environment.getExternalStorageDirectory() + "/"
                    + activity.getPackageName() + "/" + activity.getSurveyId() + "_"
                    + json.getString("qid") + ".3gp";
            maxDurationSeconds = Integer.parseInt(json.getString("dur"));
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionAudioRecording JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        this.addView(view);
        // Without its text fields the question has no text view, and shows no text.
        if (questionText != null) {
            mainLayout.addView(questionText, 0);
        }

        super.lockIfRequired();
    }

  
    /**
     * Stopping releases the wake lock, finishes the file and marks the question recorded, unless
     * the recorder got no audio. Starting holds the wake lock for the whole recording.
     */
    public void toggleRecording() {
        if (recording) {
            // Checked first because releasing a wake lock that is not held throws.
            if (questionActivity.getWakeLock().isHeld()) {
                questionActivity.getWakeLock().release();
            }
            try {
                recorder.stop();
                recorded = true;
            } catch (RuntimeException e) {
                // Stopped before any audio arrived: the file holds nothing to send.
                e.printStackTrace();
            }
            // Released whether or not stop succeeded, so the microphone is freed either way.
            recorder.release();
            recorder = null;
            recording = false;
            stopTimer();
            recordButton.setBackgroundDrawable(questionActivity.getResources()
                    .getDrawable(DrawableIds.arecord_off));
        } else {
            questionActivity.getWakeLock().acquire();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then duration, file and
            // encoder, then prepare and start; a setter called out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // When the duration limit is reached, AudioMaxDurationListener stops through the button.
            recorder.setOnInfoListener(new AudioMaxDurationListener(this));
            try {
                // Seconds become milliseconds, so 60 gives 60000; a rejected value is only
                // printed, and preparing goes on.
                recorder.setMaxDuration(maxDurationSeconds * 1000);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            recorder.setOutputFile(outputPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Cleared before trying, so a failed start also leaves the question unanswered.
            recorded = false;
            try {
                recorder.prepare();
                recorder.start();
                // Reached only when start succeeds; from here a tap or the duration limit takes
                // the stop branch.
                recording = true;
                startTimer();
                recordButton.setBackgroundDrawable(questionActivity.getResources()
                        .getDrawable(DrawableIds.arecord_on));
            } catch (Exception e) {
                // Prepare (no storage) or start (microphone busy) failed: nothing records.
                e.printStackTrace();
                // The lock acquired above is given back here, because recording stays false and no
                // stop will release it.
                questionActivity.getWakeLock().release();
                recorder.release();
                recorder = null;
                Toast.makeText(questionActivity,
                                "Could not record audio. Check storage device and try again.", 2000)
                        .show();
            }
        }
    }

    
    public void startTimer() {
        recordStartTime = SystemClock.uptimeMillis();
        // Removing any pending tick first keeps two chains of ticks from running at once.
        handler.removeCallbacks(timerUpdater);
        // A zero delay shows 00:00 at once; RecordingTimerTask then reposts itself each second.
        handler.postDelayed(timerUpdater, 0);
    }

    
    public void stopTimer() {
        handler.removeCallbacks(timerUpdater);
        counterText.setText("");
    }


    @Override
    public boolean isValid() {
        return recorded;
    }

    @Override
    public String getAnswer() {
        // Puts the file path under this question's qid in the activity's media answers JSON; the
        // text answer returned is always empty.
        JSONObject json = questionActivity.getMediaAnswers();
        try {
            json.put(questionJson.getString("qid"), outputPath);
        } catch (JSONException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log("questionAudioRecording JSONException: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return "";
    }
}
