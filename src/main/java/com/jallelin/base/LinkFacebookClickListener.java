/*
 * Click listener for the profile's Facebook link button that asks for confirmation in an alert.
 * "Link" calls the activity's linkFacebook through LinkFacebookConfirmListener; "Cancel" goes to a
 * listener that takes no action.
 */
package com.jallelin.base;

import android.app.AlertDialog;
import android.view.View;

class LinkFacebookClickListener
    implements View.OnClickListener
{
    final ProfileActivity activity;

    LinkFacebookClickListener(ProfileActivity profileactivity)
    {
        activity = profileactivity;
    }

    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Link With Facebook").setMessage("Linking your account with facebook allows you to see and take your surveys on facebook").setPositiveButton("Link", new LinkFacebookConfirmListener(this)).setNegativeButton("Cancel", new LinkFacebookCancelListener(this));
        builder.show();
    }
}
