// Stand-in for the GCM client library's GCMConstants (Google Cloud Messaging is not available here):
// the intent actions and extras GCMRegistrar sends and GCMBaseIntentService routes.
package com.google.android.gcm;

public final class GCMConstants {

	/** Registration result: carries EXTRA_REGISTRATION_ID, EXTRA_UNREGISTERED or EXTRA_ERROR. */
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	/** A pushed message: its extras are the message's data (the app reads "payload"). */
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private GCMConstants() {
	}
}
