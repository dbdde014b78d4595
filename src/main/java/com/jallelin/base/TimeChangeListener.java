/*
 * Stores the time chosen on the picker in the QuestionDate's selectedTime field. February 2, 1900
 * is always later than the sentinel, so any time, even midnight, is valid.
 */
package com.jallelin.base;

import android.widget.TimePicker;

import java.util.GregorianCalendar;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    final QuestionDate question;

    TimeChangeListener(QuestionDate date) {
        question = date;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        question.selectedTime = new GregorianCalendar(1900, 1, 2, hourOfDay, minute).getTime();
    }
}
