/*
 * Covers the crash report, push messages and the home screen: its tabs, back key, reward popup and
 * delayed promotion. Tests reach the home screen through home(), which signs the seed user in and
 * sets openReward before the activity is built, since the screen reads it as it starts. The home
 * screen installs the process's default uncaught-exception handler, so the handler saved at
 * construction is put back after each test. Dialogs, toasts and notifications are read from
 * Robolectric shadows while idleUntil lets the main looper take in server replies.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMConstants;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

/** Jobs 5-7: crash report, push, home. */
public class HomeJobsTest extends ServerTest {
	/** Activity_Home sets the process's default handler; each test puts the one before it back. */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** The home screen after a login of the seed user; openReward as the login gave it. */
	static Activity_Home home(int openReward) {
		signIn();
		// Set before setup, because the home screen decides whether to show the reward popup as it
		// starts.
		AppState.openReward = openReward;
		return Robolectric.buildActivity(Activity_Home.class).setup().get();
	}

	@Test
	public void uncaughtErrorOnHomeRestartsTheSplashWhichSendsTheReport() throws Exception {
		Activity_Home home = home(0);
		// Calls the handler the home screen installed directly, as a crash on the main thread
		// would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken on the home screen"));
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_Splash.class.getName(), restart.getComponent().getClassName());
		// Starting the splash with the restart intent is what sends the stored report to the
		// server.
		Robolectric.buildActivity(Activity_Splash.class, restart).setup();
		assertTrue(idleUntil(() -> !server.errorReports.isEmpty()));
		String error = server.errorReports.get(0).get("_error");
		assertTrue(error.startsWith("java.lang.IllegalStateException: broken on the home screen"));
		// The error text is exactly 400 characters, so the longer stack trace is cut to that
		// length.
		assertEquals(400, error.length());
		assertEquals(Build.VERSION.RELEASE, server.errorReports.get(0).get("_Release"));
		assertEquals(Build.VERSION.SDK, server.errorReports.get(0).get("_SDK"));
	}

	@Test
	public void pushRegistrationReachesTheServerAndAMessageBecomesANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(Activity_Splash.class).setup();
		// The splash asks for push registration by starting a service; its intent is handed
		// straight to the GCM service.
		Intent registration = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, registration).create().get();
		service.onHandleIntent(registration);
		String regId = registration.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
		// The registration id taken from the intent must reach the server before messages are
		// tested.
		assertTrue(idleUntil(() -> server.pushRegistrations.containsValue(regId)));

		// A message carries its fields as JSON in "payload"; Title and Content become the
		// notification's texts.
		service.onHandleIntent(new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra("payload",
				"{\"TypeNotify\":0,\"Type\":1,\"Title\":\"Quảng cáo mới\",\"Content\":\"Xem ngay để nhận tiền\",\"Url\":\"\"}"));
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Quảng cáo mới", shadowOf(n).getContentTitle());
		assertEquals("Xem ngay để nhận tiền", shadowOf(n).getContentText());
		// Tapping the notification opens the splash, not the home screen.
		assertEquals(Activity_Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void homeHasFourIconTabsAndBackAsksBeforeLeaving() throws Exception {
		Activity_Home home = home(0);
		assertEquals(4, ((ViewPager) home.findViewById(R.id.message_view_pager)).getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.message_view_indicator)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++)
			assertTrue(((TextView) tabs.getChildAt(i)).getCompoundDrawables()[0] != null);
		// Back only opens the exit question; the activity keeps running until OK is pressed.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Bạn muốn thoát khỏi ứng dụng?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(home.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(home::isFinishing));
	}

	@Test
	public void rewardPopupStaysOnARefusalAndClosesOnASignedReward() throws Exception {
		signIn();
		// The signed-in user is switched to the second user, 1002, whom the reward is for.
		AppState.phone = "0987654321";
		AppState.userId = "1002";
		AppState.openReward = 1;
		Robolectric.buildActivity(Activity_Home.class).setup();
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) popup.findViewById(R.id.layout_popup_reward_editex);
		phone.setText("0911111111");
		popup.findViewById(R.id.layout_popup_reward_ok).performClick();
		// A number the server does not know gives a toast and leaves the popup open.
		assertTrue(idleUntil(() -> "Số điện thoại chưa đăng ký".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(popup.isShowing());
		phone.setText("0912345678");
		popup.findViewById(R.id.layout_popup_reward_ok).performClick();
		assertTrue(idleUntil(() -> "Bạn và người giới thiệu đã được cộng 1000 VNĐ".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(popup.isShowing());
		// Index 1 is the second signed request, the one for the reward.
		Map<String, String> request = server.signedRequests.get(1);
		assertEquals("rewardFriend", request.get("cmd"));
		assertEquals("true", request.get("valid"));
		// The inviting user 0987654321 ends with 1000.
		assertEquals(1000, server.balance("0987654321"));
	}

	@Test
	public void promoDialogShowsAfter15Seconds() throws Exception {
		home(0);
		long now = SystemClock.uptimeMillis();
		// Waits until the delayed promotion is posted, at least 14 s ahead, so that the clock
		// steps below count from it.
		assertTrue(idleUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= now + 14000));
		// idleFor moves the looper's clock: nothing shows after 14 s, and one more second brings
		// the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Tuần lễ vàng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
