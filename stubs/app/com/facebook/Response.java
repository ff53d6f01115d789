// Stand-in for the Facebook SDK 3 Response (Facebook is not available here).
package com.facebook;

import unnamed.bf;

public class Response {

	private final bf graphObject;
	private final FacebookRequestError error;

	Response(bf graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public bf getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
