// Stands in for the Facebook SDK 3.x Request (the "me" request only): answers with the session's user on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final GraphUserCallback callback;

	Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	@Deprecated
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		newMeRequest(session, callback).executeAsync();
	}

	// Without an open session the answer is Graph error 190 (invalid access token).
	public final void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session != null && session.isOpened()) {
					callback.onCompleted(session.user, new Response(null));
				} else {
					callback.onCompleted(null, new Response(new FacebookRequestError(190)));
				}
			}
		});
	}
}
