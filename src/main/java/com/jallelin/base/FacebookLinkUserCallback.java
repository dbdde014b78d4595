/*
 * Receives the Graph user for an opened session. With no error, it posts the Facebook ID and the
 * app's user ID to the link endpoint, and FacebookLinkHandler processes the reply. With an error,
 * it dismisses the progress dialog and shows a toast with the error code.
 */
package com.jallelin.base;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.jallelin.base.util.ApiClient;

class FacebookLinkUserCallback
    implements Request.GraphUserCallback
{
    final FacebookLinkSessionCallback callback;

    FacebookLinkUserCallback(FacebookLinkSessionCallback sessionCallback)
    {
        callback = sessionCallback;
    }

    public void onCompleted(GraphUser graphuser, Response response)
    {
        // graphuser is read only on this branch, where the response reported no error.
        if (response.getError() == null)
        {
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("fbid", graphuser.getId());
            params.put("userid", MainApplication.userId);
            (new ApiClient()).post("/api/user/linkfacebook", params, new FacebookLinkHandler(this));
            // The early return means the error handling below runs only for a failed Graph
            // request.
            return;
        }
        if (callback.activity.progressDialog != null && callback.activity.progressDialog.isShowing())
        {
            try
            {
                callback.activity.progressDialog.dismiss();
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
        }
        // The toast needs a live activity and is skipped without one.
        if (MainApplication.getCurrentActivity() != null)
        {
            // getError cannot be null here, because the success branch has already returned.
            Toast.makeText(MainApplication.getCurrentActivity(), "Couldn't link with facebook, error: " + response.getError().getErrorCode(), Toast.LENGTH_LONG).show();
        }
    }
}
