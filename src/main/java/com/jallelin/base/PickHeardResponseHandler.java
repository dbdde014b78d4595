/*
 * Reply handler for submitting the profile's selection. Success dismisses the loading dialog if it
 * is showing, opens help when showHelp is set, and clears firstLoginDone. Failure runs no code, so
 * the dialog stays up.
 */
package com.jallelin.base;

import android.app.ProgressDialog;

class PickHeardResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final ProfileActivity activity;
    final ProgressDialog dialog;
    final boolean showHelp;

    PickHeardResponseHandler(ProfileActivity profileactivity, ProgressDialog progressdialog, boolean flag)
    {
        super();
        activity = profileactivity;
        dialog = progressdialog;
        showHelp = flag;
    }

    public void onFailure(Throwable throwable)
    {
    }

    public void onSuccess(String s)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        if (showHelp)
        {
            activity.openHelp();
        }
        // Cleared after any success, whatever showHelp is.
        MainApplication.firstLoginDone = false;
    }
}
