/*
 * Click listener for matrix choice views. The tapped view's tag becomes the selected choice, which
 * is returned with the question id and index as a RESULT_OK result before the activity finishes.
 */
package com.jallelin.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class MatrixChoiceClickListener implements View.OnClickListener
{
    final MatrixChoiceActivity activity;

    MatrixChoiceClickListener(MatrixChoiceActivity matrixchoiceactivity)
    {
        activity = matrixchoiceactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        // Each choice view's tag must be a String; any other type fails this cast.
        intent.putExtra("selectedChoice", (String)view.getTag());
        intent.putExtra("id", activity.questionId);
        intent.putExtra("index", activity.index);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
