/*
 * A dialog button listener that opens the TrialInfo's link through DialogActions.openLink in the
 * activity it was built with, whichever button was pressed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogActions$2 implements DialogInterface.OnClickListener {
	final DialogActions action;
	private final TrialInfo info;
	private final Activity activity;

	public DialogActions$2(DialogActions action, TrialInfo info, Activity activity) {
		this.action = action;
		this.info = info;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.action.openLink(this.activity, this.info);
	}
}
