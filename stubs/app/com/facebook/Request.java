// Stand-in for the Facebook SDK 3 Request (Facebook is not available here): a status update request
// posts nothing; running it answers its callback with an error.
package com.facebook;

import java.util.List;

import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

public class Request {

	private final Callback callback;

	private Request(Callback callback) {
		this.callback = callback;
	}

	/** A status update request (message, place, tagged users). */
	public static Request newStatusUpdateRequest(Session session, String message, GraphPlace place, List<GraphUser> tags, Callback callback) {
		return new Request(callback);
	}

	/** Runs the request. */
	public void executeAsync() {
		// The callback runs at once on the calling thread; the Facebook SDK runs the request in
		// the background and calls back later.
		if (callback != null)
			callback.onCompleted(new Response(null, new FacebookRequestError("Facebook is not available")));
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
