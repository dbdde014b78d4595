package com.jallelin.base;

import android.view.View;

class QuestionNextClickListener
    implements View.OnClickListener
{
    final QuestionActivity activity;

    QuestionNextClickListener(QuestionActivity questionactivity)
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
