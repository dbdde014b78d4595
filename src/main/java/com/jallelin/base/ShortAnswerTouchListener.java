/*
 * Touching the field while a radio is chosen unchecks the radios and restores text input.
 * Returning false leaves the touch for the field to handle as usual.
 */
package com.jallelin.base;

import android.view.MotionEvent;
import android.view.View;

class ShortAnswerTouchListener implements View.OnTouchListener {
    final ShortAnswerQuestion shortAnswer;

    ShortAnswerTouchListener(ShortAnswerQuestion shortAnswer) {
        this.shortAnswer = shortAnswer;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (shortAnswer.radioMode) {
            shortAnswer.clearRadios();
            shortAnswer.enableTextInput();
        }
        return false;
    }
}
