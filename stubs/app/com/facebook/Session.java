// Stand-in for the Facebook SDK 3 Session (Facebook sign-in is not available here): there is never an
// active session.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {

	private Session() {
	}

	public static Session getActiveSession() {
		return null;
	}

	public boolean isOpened() {
		return false;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	/**
	 * Ignored here. The Facebook SDK starts a request for the permissions.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
		}
	}
}
