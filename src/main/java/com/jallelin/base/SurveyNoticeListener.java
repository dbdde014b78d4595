/*
 * Listener for the OK button of the "No Survey" alert; its onClick is empty, so the click only
 * closes the alert.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class SurveyNoticeListener implements DialogInterface.OnClickListener {
    final SurveyCodeResponseHandler owner;

    SurveyNoticeListener(SurveyCodeResponseHandler owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
