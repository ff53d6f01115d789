// Stand-in for the Facebook SDK 3 FacebookDialog (the Facebook app's share dialog is not available
// here): the share dialog is reported as not available and presenting it shows nothing.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	private FacebookDialog() {
	}

	/** Whether the Facebook app can present a dialog with these features: never here. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	/** Presents the dialog: nothing to present here, so no call is pending. */
	public PendingCall present() {
		return null;
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class ShareDialogBuilder {

		/**
		 * These setters drop their arguments. The Facebook SDK builder keeps them for the dialog.
		 */
		public ShareDialogBuilder(Activity activity) {
		}

		/** Name of the shared link. */
		public ShareDialogBuilder setName(String name) {
			return this;
		}

		/** Description of the shared link. */
		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		/** The shared link. */
		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
