/*
 * Makes the check boxes of a MultiShortAnswerQuestion act as one choice. Checking a box unchecks
 * the others and saves and blanks the typed answers, and unchecking it restores them.
 */
package com.jallelin.base;

import android.widget.CompoundButton;

class MultiAnswerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MultiShortAnswerQuestion multiQuestion;

    MultiAnswerCheckListener(MultiShortAnswerQuestion multiQuestion) {
        this.multiQuestion = multiQuestion;
    }

    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            multiQuestion.clearCheckBoxes();
            v.setChecked(true);
            multiQuestion.saveAndClearTexts();
        } else {
            multiQuestion.restoreTexts();
        }
    }
}
