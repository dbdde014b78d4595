/*
 * Starts media capture for a question when its button is tapped. A video question opens
 * VideoCameraActivity with the question id, survey id and duration, under request code 4. An image
 * question opens a gallery chooser when inputSource is 1. Otherwise it starts the camera's image
 * capture, writing into the question's temp file; both image paths use request code 1. Without a
 * camera app, the video and camera paths show a toast instead of launching anything.
 */
package com.jallelin.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;

class ImageCaptureClickListener implements View.OnClickListener {
    final QuestionImageCapture question;

    ImageCaptureClickListener(QuestionImageCapture question) {
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        if (question.isVideo()) {
            if (QuestionImageCapture.hasCameraApp()) {
                question.getMediaDirectory();
                Intent intent = new Intent(QuestionImageCapture.parentActivity,
                        VideoCameraActivity.class);
                intent.putExtra("questionId", question.answerKey);
                intent.putExtra("surveyId", QuestionImageCapture.parentActivity.getSurveyId());
                intent.putExtra("duration", QuestionImageCapture.duration);
                QuestionImageCapture.parentActivity.startActivityForResult(intent, 4);
            } else {
                Toast.makeText(QuestionImageCapture.parentActivity, "Your device does not have a camera.", Toast.LENGTH_LONG).show();
            }
        } else {
            File file = null;
            try {
                // If reading the temp file fails, file stays null, and the gallery path does not
                // use it.
                file = question.getTempFile();
            } catch (JSONException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            }

            // The gallery request does not check for a camera app.
            if (question.inputSource == 1) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                QuestionImageCapture.parentActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("android.intent.extra.durationLimit", QuestionImageCapture.duration);
                intent.putExtra("android.intent.extra.videoQuality", 0);
                if (QuestionImageCapture.hasCameraApp()) {
                    // The camera saves the picture into this file instead of returning it in the
                    // result.
                    intent.putExtra("output", Uri.fromFile(file));
                    QuestionImageCapture.parentActivity.startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(QuestionImageCapture.parentActivity, "Your device does not have a camera.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
