/*
 * Facebook session status callback for linking from the profile screen. Once the session is open,
 * it requests the current user's Graph profile and hands the result to FacebookLinkUserCallback. A
 * failed login only dismisses the progress dialog.
 */
package com.jallelin.base;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookLinkSessionCallback
    implements Session.StatusCallback
{
    final ProfileActivity activity;

    FacebookLinkSessionCallback(ProfileActivity profileactivity)
    {
        activity = profileactivity;
    }

    public void call(Session session, SessionState sessionstate, Exception exception)
    {
        // Other states, such as a session that is still opening, pass through with no action.
        if (sessionstate.isOpened())
        {
            session.getAccessToken();
            Request.executeMeRequestAsync(session, new FacebookLinkUserCallback(this));
        } else
        if (sessionstate.equals(SessionState.CLOSED_LOGIN_FAILED) && activity.progressDialog != null && activity.progressDialog.isShowing())
        {
            try
            {
                // Guarded like the other dismiss calls, because the window may already be gone.
                activity.progressDialog.dismiss();
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
        }
    }
}
