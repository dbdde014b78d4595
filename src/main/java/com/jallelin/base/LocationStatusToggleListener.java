/*
 * Keeps the location status switch under program control. A change is reverted unless the
 * activity's updating flag is set, and an allowed change shows the thumbs-up or thumbs-down icon
 * to match the new state.
 */
package com.jallelin.base;

import android.widget.CompoundButton;

class LocationStatusToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final ProfileActivity activity;

    LocationStatusToggleListener(ProfileActivity profileactivity)
    {
        activity = profileactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (!activity.updating)
        {
            // User-driven changes end here with the switch put back to its previous state.
            compoundbutton.setChecked(!flag);
        } else
        if (flag)
        {
            compoundbutton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(DrawableIds.thumbsupicon), null, null, null);
        } else
        {
            compoundbutton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(DrawableIds.thumbsdownicon), null, null, null);
        }
        // Cleared after every change, so each change made from code needs updating set to true
        // first.
        activity.updating = false;
    }
}
