/*
 * Orders survey maps by their "style" value only: a non-"gps" entry sorts before a "gps" one, and
 * entries with equal styles compare as 0.
 */
package com.jallelin.base;

import java.util.Comparator;
import java.util.HashMap;

class SurveyStyleComparator
    implements Comparator
{
    final NewSurveysActivity activity;

    SurveyStyleComparator(NewSurveysActivity newsurveysactivity)
    {
        activity = newsurveysactivity;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareStyles((HashMap)obj, (HashMap)obj1);
    }

    public int compareStyles(HashMap hashmap, HashMap hashmap1)
    {
        if (!((String)hashmap.get("style")).equals((String)hashmap1.get("style")))
        {
            // Example: plain compared with gps gives -1, and gps compared with plain gives 1, so
            // plain entries come first.
            if (!((String)hashmap.get("style")).equals("gps"))
            {
                return -1;
            } else
            {
                return 1;
            }
        } else
        {
            return 0;
        }
    }
}
