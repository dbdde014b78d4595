/*
 * Handles the geofencing switch on the profile screen. Turning it on while GPS or network location
 * is off, with geofencing not already stored as on, shows a location-settings alert and unchecks
 * the switch. Otherwise the new state is stored under "geofencing", and the status row and thumb
 * icon follow it. Every change ends with a commit and a call to updateGpsState.
 */
package com.jallelin.base;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

class GeofencingToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final ProfileActivity activity;
    final SharedPreferences preferences;

    GeofencingToggleListener(ProfileActivity profileactivity, SharedPreferences sharedpreferences)
    {
        activity = profileactivity;
        preferences = sharedpreferences;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // Example: with flag true, GPS on, network off and stored geofencing false, the alert
        // shows. With stored geofencing already true, the same providers go to the else branch.
        if (flag && (!activity.locationManager.isProviderEnabled("gps") || !activity.locationManager.isProviderEnabled("network")) && !preferences.getBoolean("geofencing", false))
        {
            MainApplication.showLocationAlert(activity, StringRes.gps_settings_message);
            // Unchecking fires this listener again with flag false, which stores false and hides
            // the status row.
            compoundbutton.setChecked(false);
        } else
        {
            editor.putBoolean("geofencing", flag);
            if (flag)
            {
                activity.gpsStatusLayout.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(DrawableIds.thumbsupicon);
                activity.gpsToggle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else
            {
                activity.gpsStatusLayout.setVisibility(View.GONE);
                activity.gpsToggle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(DrawableIds.thumbsdownicon), null, null, null);
            }
        }
        // Runs on both branches. On the alert branch this editor has no changes, so the commit
        // adds nothing.
        editor.commit();
        activity.updateGpsState();
    }
}
