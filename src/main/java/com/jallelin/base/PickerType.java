/*
 * Modes for QuestionDate, selected by position from the JSON "pickertype" number.
 */
package com.jallelin.base;

enum PickerType {
    PICKER_DATE,
    PICKER_TIME,
    PICKER_DATE_TIME
}
