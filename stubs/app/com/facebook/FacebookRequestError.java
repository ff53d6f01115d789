// Stand-in for the Facebook SDK 3 FacebookRequestError (Facebook is not available here).
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** The error message. */
	public String getErrorMessage() {
		return errorMessage;
	}
}
