/*
 * Shows a date question, a time question or a combined date-and-time question, chosen by the JSON
 * "pickertype" number. The constructor inflates both pickers and hides the one the type does not
 * need. DateChangeListener and TimeChangeListener write the user's choices straight into
 * selectedDate and selectedTime. Both fields start at a sentinel date, and isValid requires each
 * needed field to be later than it. getAnswer then formats the fields for the type.
 */
package com.jallelin.base;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.crashlytics.android.Crashlytics;
import com.jallelin.base.util.SurveyDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDate extends QuestionBase {
    /**
     * Stays null if the question data cannot be read. Then it matches neither PICKER_DATE nor
     * PICKER_TIME, so both pickers stay visible and isValid and getAnswer use their date-and-time
     * branch.
     */
    PickerType pickerType;
    SurveyDatePicker datePicker;
    TimePicker timePicker;
    Date selectedTime;
    /**
     * The sentinel is February 1, 1900, because GregorianCalendar months are zero-based. It means
     * nothing has been chosen.
     */
    Date selectedDate;
    QuestionView answerView;
    QuestionActivity parentActivity;
    LinearLayout mainLayout;

    public QuestionDate(QuestionActivity questionActivity, JSONObject questionObject) {
        super(questionActivity, questionObject);
        view = View.inflate(questionActivity, LayoutIds.question_date, null);

        datePicker = (SurveyDatePicker) view.findViewById(ViewIds.date_picker);
        timePicker = (TimePicker) view.findViewById(ViewIds.time_picker);
        mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);

        // Read settings
        try {
            String questionText = getQuestionText(questionObject);
            answerView = new QuestionView(questionActivity, questionObject, Html.fromHtml(replaceTokens(questionText)));

            // Check picker type
            PickerType type = PickerType.PICKER_DATE;
            if (questionObject.has("pickertype")) {
                // The number is the enum position: 0 shows the date picker, 1 the time picker, 2
                // both.
                type = PickerType.values()[questionObject.getInt("pickertype")];
            }
            pickerType = type;

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionDate JSONException: " + e.getMessage());
        }

        parentActivity = questionActivity;

        // No date selected yet
        selectedDate = new GregorianCalendar(1900, 1, 1).getTime();

        // Default time
        selectedTime = new GregorianCalendar(1900, 1, 1).getTime();

        // Each listener holds this question and overwrites its field on every change.
        DateChangeListener dateChangeListener = new DateChangeListener(this);
        TimeChangeListener timeChangeListener = new TimeChangeListener(this);

        timePicker.setOnTimeChangedListener(timeChangeListener);
        // The date picker opens at 1985 unless the type is date and time. In that case the current
        // year is read by formatting the present time as "yyyy".
        int year = 1985;

        // If date & time used, start the date picker at the current year
        if (pickerType == PickerType.PICKER_DATE_TIME) {
            Date date = new Date();
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            year = Integer.parseInt(yearFormat.format(date));
        }
        // Month 0 is January, so the picker opens at January 1. This opening date is not copied
        // into selectedDate, which changes only when the listener is called. An untouched date
        // picker therefore fails isValid.
        datePicker.init(year, 0, 1, dateChangeListener);

        // Hide components not needed
        if (pickerType == PickerType.PICKER_DATE) {
            timePicker.setVisibility(View.GONE);
        } else if (pickerType == PickerType.PICKER_TIME) {
            datePicker.setVisibility(View.GONE);
        }
        addView(view);
        // Index 0 puts the question text above the pickers.
        // There is no header when the question's data could not be read.
        if (answerView != null) {
            mainLayout.addView(answerView, 0);
        }
        // Runs after addView so that the child views exist to be disabled. A question whose JSON
        // already holds "a", or one that needs a browser when the activity has a link, is shown
        // disabled.
        super.lockIfRequired();
    }

    /**
     * The comparison is strictly "after", so a value equal to the sentinel fails. Date and time
     * needs both fields to have been changed.
     */
    public boolean isValid() {
        // Check if value is selected
        boolean isValid;

        if (pickerType == PickerType.PICKER_DATE) {
            isValid = selectedDate.after(new GregorianCalendar(1900, 1, 1).getTime());
        } else if (pickerType == PickerType.PICKER_TIME) {
            isValid = selectedTime.after(new GregorianCalendar(1900, 1, 1).getTime());
        } else {
            isValid = false;

            if (selectedTime.after(new GregorianCalendar(1900, 1, 1).getTime())) {
                if (selectedDate.after(new GregorianCalendar(1900, 1, 1).getTime())) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    @Override
    public String getAnswer() {
        String answerString;

        if (pickerType == PickerType.PICKER_DATE) {
            // Answer string is date
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            answerString = simpleDateFormat.format(selectedDate);
        } else if (pickerType == PickerType.PICKER_TIME) {
            // Answer string is time
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:00");
            answerString = simpleDateFormat.format(selectedTime);
        } else {
            // Answer string is date & time
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = simpleDateFormat.format(selectedDate);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:00");
            String timeString = timeFormat.format(selectedTime);
            answerString = dateString + " " + timeString;
        }
        return answerString;
    }
}
