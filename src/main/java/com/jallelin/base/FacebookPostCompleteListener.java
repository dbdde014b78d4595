/*
 * Turns the result of the Facebook web dialog into a short toast. No error with a post_id counts
 * as posted. No error without a post_id, or a FacebookOperationCanceledException, counts as
 * cancelled. Any other exception shows a generic error.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class FacebookPostCompleteListener implements WebDialog.OnCompleteListener {
    final MainTabActivity activity;

    FacebookPostCompleteListener(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onComplete(Bundle values, FacebookException error) {
        if (error == null) {
            // values is read only when error is null, and post_id is what separates a real post
            // from a dialog closed without posting.
            if (values.getString("post_id") != null) {
                Toast.makeText(this.activity, "Facebook message posted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, "Publish cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            Toast.makeText(this.activity, "Publish cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, "Error posting message", Toast.LENGTH_SHORT).show();
        }
    }
}
