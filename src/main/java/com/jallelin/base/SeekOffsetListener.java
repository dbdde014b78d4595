/*
 * Shows the slider position as an offset from 10 in a shared text view, colored yellow at zero,
 * red below zero and green above.
 */
package com.jallelin.base;

import android.graphics.Color;
import android.widget.SeekBar;

public class SeekOffsetListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerActivity activity;

    public SeekOffsetListener(VideoPlayerActivity act) {
        activity = act;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the static seekBar rather than the argument; progress 7 shows -3 in red, and
        // progress 10 shows 0 in yellow.
        int value = VideoPlayerActivity.seekBar.getProgress() - 10;
        VideoPlayerActivity.sliderText.setText(String.valueOf(value));
        if (value == 0) {
            VideoPlayerActivity.sliderText.setTextColor(Color.YELLOW);
        } else if (value < 0) {
            VideoPlayerActivity.sliderText.setTextColor(Color.RED);
        } else {
            VideoPlayerActivity.sliderText.setTextColor(Color.GREEN);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
