/*
 * Stops a recording once MediaRecorder reports its maximum duration, by clicking the record button
 * so that the same toggle path runs as for a user tap.
 */
package com.jallelin.base;

import android.media.MediaRecorder;

class AudioMaxDurationListener implements MediaRecorder.OnInfoListener {
    final QuestionAudioRecordingView view;

    AudioMaxDurationListener(QuestionAudioRecordingView parent) {
        view = parent;
    }
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            view.recordButton.performClick();
        }
    }
}
