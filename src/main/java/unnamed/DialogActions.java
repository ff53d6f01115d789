package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The promo dialog's actions; the numbered classes beside it are its buttons.
 */
public final class DialogActions {
	/**
	 * Hands the link to whichever app handles ACTION_VIEW; startActivity throws if none does.
	 */
	final void openLink(Activity activity, TrialInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(info.link));
		activity.startActivity(intent);
	}
}
