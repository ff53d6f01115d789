package unnamed;

import android.content.Context;

/**
 * A push message and the context to show it in.
 */
public final class NotificationPayload {
	/**
	 * Keeps the given context for as long as the payload lives.
	 */
	public Context context;
	public String content;

	public NotificationPayload(Context context, String message) {
		this.context = context;
		this.content = message;
	}
}
