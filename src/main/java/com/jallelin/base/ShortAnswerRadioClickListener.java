/*
 * Clicking the radio that is already chosen, while in radio mode, unchecks every radio and returns
 * to text input. Clicking any other radio makes it the only checked one, greys the field and
 * records its tag in selectedId.
 */
package com.jallelin.base;

import android.view.View;
import android.widget.RadioButton;

class ShortAnswerRadioClickListener implements View.OnClickListener {
    final ShortAnswerQuestion shortAnswer;
    final RadioButton button;

    ShortAnswerRadioClickListener(ShortAnswerQuestion shortAnswer, RadioButton button) {
        this.shortAnswer = shortAnswer;
        this.button = button;
    }

    public void onClick(View v) {
        if (shortAnswer.radioMode && button.getTag().equals(shortAnswer.selectedId)) {
            shortAnswer.clearRadios();
            shortAnswer.enableTextInput();
            shortAnswer.selectedId = "";
        } else {
            shortAnswer.clearRadios();
            button.setChecked(true);
            shortAnswer.disableTextInput();
            shortAnswer.selectedId = (String) button.getTag();
        }
    }
}
