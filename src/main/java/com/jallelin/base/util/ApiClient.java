package com.jallelin.base.util;

import com.jallelin.base.MainApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * The app's client for its server, on android-async-http. Paths are relative to
 * MainApplication.baseUrl and carry the session id from login as "session"; every request sends
 * MainApplication.userAgent. A failure whose body is "relogin" sets state 0 (log in again) and a
 * failure with no response sets state 1 (no connection); the handler still gets its callbacks,
 * on the thread that created it. A request answered "relogin" is sent once more, with the new
 * session, after the silent re-login (its handler gets the answer to that one).
 */
public class ApiClient {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/** Requests answered "relogin", waiting for the re-login to end. */
	private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

	public ApiClient() {
		client.setUserAgent(MainApplication.userAgent);
	}

	public void setTimeout(int timeout) {
		client.setTimeout(timeout);
	}

	public void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		call(true, path, params, handler, true);
	}

	public void get(String path, AsyncHttpResponseHandler handler) {
		call(false, path, new RequestParams(), handler, true);
	}

	/**
	 * Sends with the current session. With retry, a "relogin" answer has the request wait for the
	 * re-login and then sent once more.
	 */
	private void call(final boolean post, final String path, final RequestParams params, final AsyncHttpResponseHandler handler, boolean retry) {
		params.put("session", MainApplication.sessionId);
		Runnable again = !retry ? null : new Runnable() {
			@Override
			public void run() {
				call(post, path, params, handler, false);
			}
		};
		if (post) {
			client.post(MainApplication.baseUrl + path, params, new StateRelay(handler, again));
		} else {
			client.get(MainApplication.baseUrl + path, params, new StateRelay(handler, again));
		}
	}

	/**
	 * Called when the silent re-login ends: after a successful one the waiting requests are sent
	 * again, after a failed one they are dropped.
	 */
	public static void loginEnded(boolean loggedIn) {
		ArrayList<Runnable> ready;
		synchronized (waiting) {
			ready = new ArrayList<Runnable>(waiting);
			waiting.clear();
		}
		for (int i = 0; loggedIn && i < ready.size(); i++) {
			ready.get(i).run();
		}
	}

	/**
	 * Downloads binary content; with fullUrl the url is taken as it is (every caller passes a
	 * full URL and true).
	 */
	public void download(String url, BinaryHttpResponseHandler handler, boolean fullUrl) {
		client.get(fullUrl ? url : MainApplication.baseUrl + url, new StateRelay(handler, null));
	}

	/**
	 * Passes every message on to the caller's handler, setting the app state on the way.
	 */
	static class StateRelay implements ResponseHandlerInterface {
		private final ResponseHandlerInterface handler;
		private final Runnable again;

		StateRelay(ResponseHandlerInterface handler, Runnable again) {
			this.handler = handler;
			this.again = again;
		}

		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			if (response.getStatusLine().getStatusCode() >= 300 && response.getEntity() != null) {
				// Buffered so that the handler can read the body again.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
				if ("relogin".equals(EntityUtils.toString(response.getEntity()))) {
					// Held with loginEnded's lock: a re-login either is still to end and sends
					// this again, or has ended and allowed the next.
					synchronized (waiting) {
						if (MainApplication.allowRetry) {
							// A re-login starts even when the state is still 0 from the last one;
							// MainApplication allows the next once this one has gone through.
							MainApplication.allowRetry = false;
							MainApplication.stateManager.clear();
						}
						MainApplication.stateManager.setState(0);
						if (again != null) {
							waiting.add(again);
							return;
						}
					}
				}
			}
			handler.sendResponseMessage(response);
		}

		/**
		 * Reached only when no response came (the handler reports HTTP errors itself).
		 */
		@Override
		public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			MainApplication.stateManager.setState(1);
			handler.sendFailureMessage(statusCode, headers, responseBody, error);
		}

		@Override
		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		@Override
		public void sendFinishMessage() {
			handler.sendFinishMessage();
		}

		@Override
		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		@Override
		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
			handler.sendSuccessMessage(statusCode, headers, responseBody);
		}

		@Override
		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		@Override
		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI requestURI) {
			handler.setRequestURI(requestURI);
		}

		@Override
		public void setRequestHeaders(Header[] requestHeaders) {
			handler.setRequestHeaders(requestHeaders);
		}

		@Override
		public void setUseSynchronousMode(boolean useSynchronousMode) {
			handler.setUseSynchronousMode(useSynchronousMode);
		}
	}
}
