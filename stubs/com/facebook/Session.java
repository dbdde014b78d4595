// Stands in for the Facebook SDK 3.x Session: sign-in is refused unless a test supplies the device's user with setDeviceUser.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static Session activeSession;
	static GraphUser deviceUser;
	static String deviceToken;

	SessionState state = SessionState.CREATED;
	String accessToken;
	GraphUser user;

	// For tests only: the user signed in to Facebook on this device (id, names, access token),
	// or a null id (the default) to refuse sign-in. Forgets the active session.
	public static void setDeviceUser(final String id, final String firstName, final String lastName, String token) {
		activeSession = null;
		deviceToken = token;
		deviceUser = id == null ? null : new GraphUser() {
			public String getId() {
				return id;
			}

			public String getFirstName() {
				return firstName;
			}

			public String getLastName() {
				return lastName;
			}
		};
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		return openActiveSession(activity, allowLoginUI, callback);
	}

	// The new session becomes active; the callback gets OPENED with the device's user, or
	// CLOSED_LOGIN_FAILED, on the main looper.
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		session.state = SessionState.OPENING;
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (deviceUser != null) {
					session.user = deviceUser;
					session.accessToken = deviceToken;
					session.state = SessionState.OPENED;
					callback.call(session, session.state, null);
				} else {
					session.state = SessionState.CLOSED_LOGIN_FAILED;
					callback.call(session, session.state, new FacebookException("Log in attempt failed"));
				}
			}
		});
		return session;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		user = null;
	}

	// No login request is ever pending.
	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
