package com.jallelin.base;

class ProfileRequestHandler extends com.loopj.android.http.AsyncHttpResponseHandler
{
    final ProfileActivity activity;
    final int level;

    ProfileRequestHandler(ProfileActivity profileactivity, int i)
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
        // Only level 1 moves the state manager, to state 3.
        if (level == 1)
        {
            MainApplication.stateManager.setState(3);
        }
    }
}
