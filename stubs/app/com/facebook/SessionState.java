// Stand-in for the Facebook SDK 3 SessionState (Facebook sign-in is not available here).
package com.facebook;

public enum SessionState {
	OPENED_TOKEN_UPDATED
}
