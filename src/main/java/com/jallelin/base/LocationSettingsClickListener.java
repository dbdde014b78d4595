/*
 * Opens the system location source settings when the alternate GPS toggle is clicked while
 * unchecked; a click while it is checked does nothing.
 */
package com.jallelin.base;

import android.content.Intent;
import android.view.View;

class LocationSettingsClickListener
    implements View.OnClickListener
{
    final ProfileActivity activity;

    LocationSettingsClickListener(ProfileActivity profileactivity)
    {
        activity = profileactivity;
    }

    public void onClick(View view)
    {
        if (!activity.gpsToggleAlt.isChecked())
        {
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }
}
