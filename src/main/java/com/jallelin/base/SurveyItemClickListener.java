/*
 * Opens the intro screen for a tapped survey row, with its extras built by
 * NewSurveysActivity.bundleForSurvey from the matching survey map.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SurveyItemClickListener
    implements AdapterView.OnItemClickListener
{
    final NewSurveysActivity activity;

    SurveyItemClickListener(NewSurveysActivity newsurveysactivity)
    {
        activity = newsurveysactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        HashMap hashmap;
        // Positions past the end wrap back once. With 5 surveys, position 7 maps to index 2, and a
        // position of 10 or more is past the list.
        if (i < activity.surveys.size())
        {
            hashmap = activity.surveys.get(i);
        } else
        {
            hashmap = activity.surveys.get(i - activity.surveys.size());
        }
        Intent intent = new Intent(activity, SurveyIntroActivity.class);
        intent.putExtras(NewSurveysActivity.bundleForSurvey(activity, hashmap));
        activity.startActivity(intent);
    }
}
