// Stand-in for the Facebook SDK 3 Request (Facebook is not available here): a status update request
// posts nothing; running it answers its callback with an error.
package com.facebook;

import java.util.List;

import unnamed.bh;
import unnamed.bi;

public class Request {

	private final Callback callback;

	private Request(Callback callback) {
		this.callback = callback;
	}

	/** A status update request (message, place, tagged users). */
	public static Request a(Session session, String message, bh place, List<bi> tags, Callback callback) {
		return new Request(callback);
	}

	/** Runs the request. */
	public void g() {
		if (callback != null)
			callback.a(new Response(null, new FacebookRequestError("Facebook is not available")));
	}

	public interface Callback {
		void a(Response response);
	}
}
