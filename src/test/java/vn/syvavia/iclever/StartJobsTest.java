/*
 * Runs the splash screen's jobs against the stub server: registering, logging in with the code the
 * server sends, logging in again from saved settings, the forgotten-code hint, the update and
 * no-network dialogs, and input refused before any request. Tests start the splash, wait for its
 * start panel or a reply, click its buttons and read toasts, dialogs, saved prefs and AppState.
 * Codes are read from the server's verifyCodes, which the stub fills when a number registers.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DialogHelper;

/** Jobs 1-4: start, register, log in, forgotten code. */
public class StartJobsTest extends ServerTest {

	@Test
	public void registerThenLogInWithTheSmsCode() throws Exception {
		final Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE));
		// The register button opens the register panel; the number has 10 digits.
		splash.findViewById(R.id.splash_login_1_button_register).performClick();
		((EditText) splash.findViewById(R.id.layout_splash_register_numberphone)).setText("0911222333");
		splash.findViewById(R.id.layout_splash_register_button_register).performClick();
		// After registering, the login panel opens with the number already filled in.
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_login).getVisibility() == View.VISIBLE));
		assertEquals("0911222333", ((EditText) splash.findViewById(R.id.splash_login_edittext_numberphone)).getText().toString());
		((EditText) splash.findViewById(R.id.splash_login_edittext_pass)).setText(server.verifyCodes.get("0911222333"));
		splash.findViewById(R.id.splash_login_button_login).performClick();
		// Logging in either starts the next screen or finishes the splash; both count as done.
		assertTrue(idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing()));
		// A successful login saves the number and keeps the code in AppState.
		assertEquals("0911222333", DialogHelper.readPref("NUMBERPHONE", splash));
		assertEquals(server.verifyCodes.get("0911222333"), AppState.password);
	}

	@Test
	public void savedLoginLogsInAgainAndOpensHome() throws Exception {
		// These three prefs are what a earlier login leaves, so the splash logs in again by
		// itself.
		DialogHelper.savePref("NUMBERPHONE", "0912345678", RuntimeEnvironment.getApplication());
		DialogHelper.savePref("verify", "123456", RuntimeEnvironment.getApplication());
		DialogHelper.savePref("Id", "1001", RuntimeEnvironment.getApplication());
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(Activity_Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The user id comes from the saved Id.
		assertEquals("1001", AppState.userId);
	}

	@Test
	public void startPanelWithoutSavedLoginAndForgottenCodeShowsTheSmsSyntax() throws Exception {
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE));
		// Without a saved login the start panel and its banner show.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_banner).getVisibility());
		splash.findViewById(R.id.splash_login_1_quen_pass).performClick();
		// Passing null takes any showing dialog as the new one.
		assertEquals("Để lấy lại mã xác nhận, soạn tin MK gửi 8077", message(dialogAfter(null)));
	}

	@Test
	public void serverVersionAbove3AsksForTheUpdate() throws Exception {
		// The stub reports version 4, above the app's 3, so the splash asks for an update.
		server.config.put("version", 4);
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(splash::isFinishing);
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// OK opens the download page and finishes the splash; the start panel never shows.
		assertTrue(view.getDataString().endsWith("/pages/download.html"));
		assertEquals(View.GONE, splash.findViewById(R.id.splash_layout_1).getVisibility());
	}

	@Test
	public void noNetworkShowsItsDialog() throws Exception {
		// No active network makes the splash show its own dialog before contacting the server.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Activity_Splash.class).setup();
		assertEquals("Kết nối mạng có vấn đề, vui lòng kiểm tra lại!", message(dialogAfter(null)));
	}

	@Test
	public void registerRefusesAShortNumber() throws Exception {
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		splash.findViewById(R.id.splash_login_1_button_register).performClick();
		((EditText) splash.findViewById(R.id.layout_splash_register_numberphone)).setText("091122233");
		splash.findViewById(R.id.layout_splash_register_button_register).performClick();
		// Runs the looper for the whole 10 s so that a request, if one were sent, would reach the
		// server.
		idleUntil(() -> false);
		assertEquals("Bạn nhập số điện thoại không đúng", ShadowToast.getTextOfLatestToast());
		// No code was asked for, so the number never reached the server.
		assertTrue(server.verifyCodes.isEmpty());
	}

	@Test
	public void logInRefusesAShortCodeAndShowsARejectedOne() throws Exception {
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE));
		splash.findViewById(R.id.splash_login_1_button_login).performClick();
		((EditText) splash.findViewById(R.id.splash_login_edittext_numberphone)).setText("0912345678");
		((EditText) splash.findViewById(R.id.splash_login_edittext_pass)).setText("12345");
		splash.findViewById(R.id.splash_login_button_login).performClick();
		assertEquals("Bạn nhập mã xác nhận không đúng", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		((EditText) splash.findViewById(R.id.splash_login_edittext_pass)).setText("654321");
		splash.findViewById(R.id.splash_login_button_login).performClick();
		assertEquals("Số điện thoại hoặc mã xác nhận không đúng", message(dialogAfter(null)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing the refusal returns to the start panel, hides the login panel and starts
		// nothing.
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, splash.findViewById(R.id.splash_login).getVisibility());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// The refused number is not saved.
		assertEquals("", DialogHelper.readPref("NUMBERPHONE", splash));
	}
}
