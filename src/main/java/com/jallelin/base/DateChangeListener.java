/*
 * Stores the date chosen on the picker in the QuestionDate's selectedDate field as midnight of
 * that day. The picker's month is zero-based, as GregorianCalendar expects.
 */
package com.jallelin.base;

import android.widget.DatePicker;

import java.util.GregorianCalendar;

class DateChangeListener implements DatePicker.OnDateChangedListener {
    final QuestionDate question;

    DateChangeListener(QuestionDate date) {
        question = date;
    }

    public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        // Store the selected date on the question
        question.selectedDate = new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime();
    }
}
