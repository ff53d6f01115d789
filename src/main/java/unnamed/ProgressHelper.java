/*
 * Shares one static ProgressDialog; dismiss skips a null dialog and prints, rather than throws,
 * any dismissal exception.
 */
package unnamed;

import android.app.ProgressDialog;

public final class ProgressHelper {
    public static ProgressDialog progressDialog;

    public static void dismiss() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
