package com.jallelin.base;

class ProfileSaveResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final ProfileActivity activity;
    final int level;

    ProfileSaveResponseHandler(ProfileActivity profileactivity, int i)
    {
        super();
        activity = profileactivity;
        level = i;
    }

    /**
     * skipSave ends false on failure and true on success.
     */
    public void onFailure(Throwable throwable)
    {
        activity.skipSave = false;
    }

    public void onSuccess(String s)
    {
        activity.skipSave = true;
        // The tab is filled from these when it shows again, so they take the saved names.
        MainApplication.firstName = activity.firstNameEdit.getText().toString();
        MainApplication.lastName = activity.lastNameEdit.getText().toString();
        // Only level 1 moves the state manager, to state 3.
        if (level == 1)
        {
            MainApplication.stateManager.setState(3);
        }
    }
}
