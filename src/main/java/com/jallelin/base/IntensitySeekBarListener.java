/*
 * Shows the slider's current value in its text, using the same mapping as
 * IntensityScaleView.getAnswer, so min 0, max 10 and progress 47 show "4" plus the unit. Every
 * change sets userTouched, including a setProgress call from code.
 */
package com.jallelin.base;

import android.widget.SeekBar;

class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final IntensityScaleView intensityView;

    IntensitySeekBarListener(IntensityScaleView intensityView) {
        this.intensityView = intensityView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        intensityView.valueText.setText((Integer.parseInt(intensityView.maxValue) - Integer.parseInt(intensityView.minValue)) *
                i / 100 + Integer.parseInt(intensityView.minValue) + " " + intensityView.unit);

        if (!intensityView.userTouched) {
            intensityView.userTouched = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
