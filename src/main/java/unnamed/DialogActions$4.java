/*
 * A dialog button listener that only dismisses the dialog it is clicked in, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogActions$4 implements DialogInterface.OnClickListener {
	final DialogActions action;

	public DialogActions$4(DialogActions action) {
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
