/*
 * Opens the column chooser for one matrix row when that row is tapped. The row's tag holds its
 * option position, and the intent carries that position, the option's id, a display title and the
 * column list as JSON text. The chooser starts for a result with request code 5 on the owner's
 * activity.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;

class MatrixOptionClickListener implements View.OnClickListener {
    final MatrixQuestionView owner;

    MatrixOptionClickListener(MatrixQuestionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View clickedView) {
        // The flag lets only one chooser open at a time. This listener sets it but never clears
        // it, so while it stays true every later tap does nothing.
        if (!owner.matrixChoiceOpen) {
            owner.matrixChoiceOpen = true;
            Integer tag = (Integer)clickedView.getTag();
            Intent intent = new Intent(owner.questionActivity, MatrixChoiceActivity.class);
            intent.putExtra("choiceList", owner.columns.toString());
            intent.putExtra("index", tag);
            try {
                intent.putExtra("id", owner.options.getJSONObject(tag).getString("id"));
                // The title is "don" when that key exists and is non-empty, otherwise "on".
                intent.putExtra("title", owner.options.getJSONObject(tag).has("don") && (owner.options.getJSONObject(tag).getString("don").length() > 0) ? owner.options.getJSONObject(tag).getString("don") : owner.options.getJSONObject(tag).getString("on"));
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionMatrix JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
            // On a JSON error the chooser still starts, just without the id and title extras.
            owner.questionActivity.startActivityForResult(intent, 5);
        }
    }
}
