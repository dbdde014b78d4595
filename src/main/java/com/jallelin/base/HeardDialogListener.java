/*
 * Handles a pick from the profile's list dialog. The clicked index selects an entry from
 * MainApplication.heardList, which is submitted with a new loading dialog and the help flag set to
 * true.
 */
package com.jallelin.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class HeardDialogListener
    implements DialogInterface.OnClickListener
{
    final ProfileActivity activity;

    HeardDialogListener(ProfileActivity profileactivity)
    {
        activity = profileactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading");
        dialog.show();
        // i is the clicked item's position, so heardList must be in the order the dialog listed.
        activity.submitHeard(MainApplication.heardList.get(i), dialog, true);
    }
}
