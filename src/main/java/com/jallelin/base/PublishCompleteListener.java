/*
 * Reports the outcome of the Facebook feed dialog with a toast, then shows the "Rate Us" prompt on
 * every path, whether the message was posted, cancelled or failed.
 */
package com.jallelin.base;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class PublishCompleteListener implements WebDialog.OnCompleteListener
{

	final ShareClickListener parent;

	PublishCompleteListener(ShareClickListener theParent)
	{
		parent = theParent;
	}

	public void onComplete(Bundle values, FacebookException error) 
	{
		if (error == null) 
		{
			final String postId = values.getString("post_id");
			// With no error, a missing post_id is shown as a cancel, the same toast as
			// FacebookOperationCanceledException below.
			if (postId != null) 
			{
				Toast.makeText(parent.activity,
						"Facebook message posted",
						Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				Toast.makeText(parent.activity, "Publish cancelled", 
						Toast.LENGTH_SHORT).show();
			}
		} 
		else if (error instanceof FacebookOperationCanceledException)
		{
			Toast.makeText(parent.activity, "Publish cancelled",
						Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			Toast.makeText(parent.activity, "Error posting message",
					Toast.LENGTH_SHORT).show();
		}

		parent.activity.showPrompt("", "Rate Us");
	}
}
