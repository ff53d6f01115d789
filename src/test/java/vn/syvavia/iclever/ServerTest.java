package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import unnamed.AppState;
import unnamed.DialogHelper;

/** Starts the server replacement for each test and lets the main looper run while replies come. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(StubServer.PORT);
	}

	@After
	public void stopServer() {
		// Stopping the server after each test frees the port for the next test.
		server.stop();
	}

	/** The state a login of the seed user 0912345678 (Id 1001, code 123456) leaves, with the splash's device id. */
	public static void signIn() {
		AppState.userId = "1001";
		AppState.phone = "0912345678";
		AppState.password = "123456";
		AppState.imei = DialogHelper.readDeviceId((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Puts copies of the list's first entry, each with an Id of its own, at its end until it holds n. */
	public static void fill(JSONArray list, int n) throws JSONException {
		// Copies get Id 100 plus the list's length at that moment. For a list of 1 filled to 3,
		// the Ids are 101 and 102, different from each other.
		while (list.length() < n)
			list.put(new JSONObject(list.get(0).toString()).put("Id", 100 + list.length()));
	}

	/** Keeps scrolling to the list's last row while the server holds its replies, then waits until it holds total rows, and no more come without a scroll. */
	public void keepScrollingWhileAPageComes(AbsListView list, IntSupplier rows, int total) throws InterruptedException {
		// While this holds the server's monitor, the server holds its replies. The three scrolls
		// happen while a page is still on its way, so they must not fetch it twice.
		synchronized (server) {
			for (int i = 0; i < 3; i++) {
				list.setSelection(list.getCount() - 1);
				idleAWhile();
			}
		}
		assertTrue(idleUntil(() -> rows.getAsInt() == total));
		idleAWhile();
		assertEquals("no other page without a scroll", total, rows.getAsInt());
	}

	/** Idles the main looper for 300 ms, taking in the replies that come meanwhile. */
	public static void idleAWhile() throws InterruptedException {
		// 15 rounds of 20 ms make about 300 ms.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Idles the main looper until done holds, for 10 s at most; returns whether it held. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms make 10 s at most.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** The newest alert dialog once it is not old, shows and is no progress dialog; fails if none comes. */
	public static AlertDialog dialogAfter(AlertDialog old) throws InterruptedException {
		assertTrue(idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too, so a loading spinner would otherwise be taken
			// for the answer dialog.
			return d != null && d != old && d.isShowing() && !(d instanceof ProgressDialog);
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** The view id in row offset (0 the group, 1 its first child) of the list's group, once it is laid out. */
	public static View row(ExpandableListView list, int group, int offset, int id) throws InterruptedException {
		// This gives the flat position of the group plus the offset. getChildAt counts only
		// on-screen rows, so the first visible position is taken off below.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) + offset;
		View[] v = new View[1];
		assertTrue(idleUntil(() -> (v[0] = list.getChildAt(pos - list.getFirstVisiblePosition())) != null && v[0].findViewById(id) != null));
		return v[0].findViewById(id);
	}
}
