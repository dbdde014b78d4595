// Stands in for the Facebook SDK 3.x FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {
	final int errorCode;

	FacebookRequestError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
