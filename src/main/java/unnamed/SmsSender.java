package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class SmsSender {

	/**
	 * Opens the SMS app with the text filled in, addressed to the number (none when it is empty).
	 */
	public static void sendSms(Activity activity, String text, String number) {
		// The number goes into the uri as is; with no app for smsto, startActivity throws.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}
}
