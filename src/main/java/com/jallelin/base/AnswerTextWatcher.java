/*
 * After every edit, rewrites the question's answer field so that the prefix stays at the front and
 * line breaks are removed. The watcher works on the shared ShortAnswerQuestion: it reads its
 * prefix, writes its answerEdit and uses its activity to hide the keyboard. Each setText here
 * notifies the TextWatchers again, so a rewrite is checked once more by a nested call before this
 * call goes on.
 */
package com.jallelin.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

// Keeps the prefix at the start of the answer and strips line breaks.
class AnswerTextWatcher implements TextWatcher {
    final ShortAnswerQuestion shortAnswer;

    AnswerTextWatcher(ShortAnswerQuestion shortAnswer) {
        this.shortAnswer = shortAnswer;
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public void afterTextChanged(Editable arg0) {
        // If a deletion cut into the prefix, the whole text goes back to the prefix alone. For
        // example, with prefix "$" an empty field becomes "$". An empty prefix never triggers
        // this.
        if (arg0.length() < shortAnswer.prefix.length()) {
            shortAnswer.answerEdit.setText(shortAnswer.prefix);
        }
        // The text is read back from the field and not from arg0, because the step above may have
        // replaced it.
        String currentText = shortAnswer.answerEdit.getText().toString();
        // Moves a misplaced prefix back to the front: with prefix "$", "5$" becomes "$" + "" + "5"
        // = "$5". A text without the prefix gets it at its end first, so "12" becomes "$12".
        if (shortAnswer.prefix.length() > 0 && currentText.length() > 0 && currentText.indexOf(shortAnswer.prefix) != 0) {
            if (currentText.indexOf(shortAnswer.prefix) == -1) {
                currentText += shortAnswer.prefix;
            }
            String appendText = "";
            // appendText is whatever follows the prefix. It stays empty when the prefix ends the
            // text.
            if (currentText.indexOf(shortAnswer.prefix) != currentText.length() - 1) {
                appendText = currentText.substring(currentText.indexOf(shortAnswer.prefix) + shortAnswer.prefix.length(), currentText.length());
            }
            currentText = shortAnswer.prefix + appendText
                    + currentText.substring(0, currentText.indexOf(shortAnswer.prefix));
            shortAnswer.answerEdit.setText(currentText);
            // setText puts the cursor at the start, so it is moved back to the end.
            shortAnswer.answerEdit.setSelection(shortAnswer.answerEdit.getText().length());
        }

        // Only the first "\n" is cut here, e.g. "ab\ncd" becomes "abcd". A second break is handled
        // by the nested call that the setText below triggers.
        if (currentText.contains("\n")) {
            String appendText = "";
            if (currentText.indexOf("\n") != currentText.length() - 1) {
                appendText = currentText.substring(currentText.indexOf("\n") + 1, currentText.length());
            }
            String newText = currentText.substring(0, currentText.indexOf("\n"))
                    + appendText;
            shortAnswer.answerEdit.setText(newText);
            InputMethodManager imm = (InputMethodManager) shortAnswer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(shortAnswer.activity.getCurrentFocus().getWindowToken(), 0);
            shortAnswer.answerEdit.setSelection(shortAnswer.answerEdit.getText().length());
        }
    }
}
