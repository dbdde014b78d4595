/*
 * Routes a click on the bound view to the question activity's goBack, ignoring which view was
 * clicked.
 */
package com.jallelin.base;

import android.view.View;

class QuestionBackClickListener
    implements View.OnClickListener
{
    final QuestionActivity activity;

    QuestionBackClickListener(QuestionActivity questionactivity)
    {
        activity = questionactivity;
    }

    /**
     * Its only action is goBack.
     */
    public void onClick(View view)
    {
        activity.goBack();
    }
}
