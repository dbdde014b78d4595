// Stands in for the Facebook SDK 3.x WebDialog feed dialog: a plain dialog showing the post, whose Share and Cancel buttons complete or cancel.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		final Context context;
		final Bundle post;
		OnCompleteListener listener;

		/**
		 * The session is ignored, so a closed one is accepted; the SDK's builder throws
		 * FacebookException for a session that is not open.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle post) {
			this.context = context;
			this.post = post;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, post, listener);
		}
	}

	WebDialog(Context context, Bundle post, final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook");
		TextView text = new TextView(context);
		text.setText(post.getString("name") + "\n" + post.getString("description") + "\n" + post.getString("link"));
		Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Bundle values = new Bundle();
				// The post_id is the current time in milliseconds, not an id from Facebook.
				values.putString("post_id", Long.toString(System.currentTimeMillis()));
				listener.onComplete(values, null);
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException("User canceled the post"));
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);
	}
}
