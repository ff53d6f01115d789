/*
 * A dialog button listener that opens the TrialInfo's link through DialogActions.openLink; unlike
 * its siblings, its constructor takes the activity before the info.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogActions$5 implements DialogInterface.OnClickListener {
	final DialogActions action;
	private final TrialInfo info;
	private final Activity activity;

	public DialogActions$5(DialogActions action, Activity activity, TrialInfo info) {
		this.action = action;
		this.info = info;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.action.openLink(this.activity, this.info);
	}
}
