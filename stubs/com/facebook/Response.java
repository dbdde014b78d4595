// Stands in for the Facebook SDK 3.x Response.
package com.facebook;

public class Response {
	final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}
}
