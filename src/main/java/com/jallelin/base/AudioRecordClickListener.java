/*
 * Sends taps on the record button to toggleRecording on the owning view, which starts or stops
 * recording depending on its current state.
 */
package com.jallelin.base;

import android.view.View;

class AudioRecordClickListener implements View.OnClickListener {
    final QuestionAudioRecordingView view;

    AudioRecordClickListener(QuestionAudioRecordingView parent) {
        view = parent;
    }
    @Override
    public void onClick(View v) {
        view.toggleRecording();
    }
}
