/*
 * Opens the promo link of the TrialInfo it was built with, in the given activity, through
 * DialogActions.openLink, whenever its view is clicked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class DialogActions$1 implements View.OnClickListener {
	final DialogActions action;
	private final TrialInfo info;
	private final Activity activity;

	public DialogActions$1(DialogActions action, TrialInfo info, Activity activity) {
		this.action = action;
		this.info = info;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.action.openLink(this.activity, this.info);
	}
}
