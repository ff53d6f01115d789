package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bluesea.entity.BlueseaApplication;

/**
 * Static helpers for preferences, the device id, connectivity, toasts and dialogs.
 */
public final class DialogHelper {

	/**
	 * Reads a saved value; a key never saved reads "".
	 */
	public static String readPref(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void savePref(String key, String value, Context context) {
		// commit writes synchronously, so the caller waits until the preference file is written.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * The phone's device id, or the ANDROID_ID where the device id cannot be read; empty where neither can.
	 */
	public static String readDeviceId(TelephonyManager telephonyManager) {
		String id = null;
		try {
			// getDeviceId throws without the phone-state permission; that case falls through to
			// ANDROID_ID.
			id = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id == null)
			id = Settings.Secure.getString(BlueseaApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static boolean isNetworkAvailable(Context context) {
		return checkConnectivity((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * True when the active network, or the mobile data connection, is connected.
	 */
	public static boolean checkConnectivity(TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Mobile data counts as connected even when no active network is reported.
		return (info != null && info.isConnected())
				|| telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a message with a positive button running the action, and a negative button that only
	 * closes the dialog when a negative label is given.
	 */
	public static void showDialog(Context context, String message, String positive,
			DialogInterface.OnClickListener action, String negative, boolean cancelable) {
		// The context must be able to show a window, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positive, action);
		if (negative != null)
			builder.setNegativeButton(negative, null);
		builder.show();
	}

	public static void showDialog(Context context, String message, String positive,
			DialogInterface.OnClickListener action, boolean cancelable) {
		showDialog(context, message, positive, action, null, cancelable);
	}

	public static void showDialog(Context context, String message, String positive,
			DialogInterface.OnClickListener action, String negative) {
		showDialog(context, message, positive, action, negative, true);
	}

	public static void showDialog(Context context, String message, String positive, boolean cancelable) {
		// With no action, the positive button only closes the dialog.
		showDialog(context, message, positive, null, null, cancelable);
	}

	public static void showAlert(Context context, String message, boolean cancelable) {
		// The button label is fixed Vietnamese text.
		showDialog(context, message, "Đồng ý", null, null, cancelable);
	}
}
