/*
 * Robolectric tests of the account sub-screens, each one opened on its own after signIn. Small
 * helpers build a screen through its full start-up, fill its fields, click a view and wait for a
 * given toast, or pick an item from the dialog a field opens. Each test walks one screen through
 * its refusals in turn and then through its success. It checks what ends up in the preferences, in
 * AppState or on the server.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DialogHelper;

/** Job 14: events, watch history, change password, personal info, referrer, share, like the fanpage. */
public class AccountScreensTest extends ServerTest {

	@Before
	public void seedUser() {
		signIn();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through its start-up until it is resumed and visible, so its
		// views and first requests exist when this returns.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_view_1);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits until the toast says text. */
	static boolean click(Activity a, int id, String text) throws InterruptedException {
		// Old toasts are cleared first, so an identical earlier toast cannot end the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void choose(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		// Picks by position in the latest alert dialog, which the click is expected to have
		// opened.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void eventsPageToTheLastAndRememberTheNewest() throws Exception {
		Activity_Event events = open(Activity_Event.class);
		ListView list = list(events);
		HomePagesTest.pageThrough(list, 12);
		// After paging through 12 events, NOTIFY holds "12". The last row, index 11, opens event
		// 1's page, so the list runs from the newest down.
		assertEquals("12", DialogHelper.readPref("NOTIFY", events));
		list.performItemClick(null, 11, 11);
		Intent page = shadowOf(events).getNextStartedActivity();
		// The started intent goes into a real Activity_Webview, whose extras choose the page. The
		// shadow records the address it loaded.
		WebView web = (WebView) Robolectric.buildActivity(Activity_Webview.class, page).setup().get().findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:" + stubserver.StubServer.PORT + "/pages/event/1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void watchHistoryPagesToTheLastOnePageAtATime() throws Exception {
		// With 25 history entries and pages of 10, the rows grow from 10 to 20 to 25. Selecting
		// row 19 of 20 asks for the last page.
		fill(server.users.get("0912345678").getJSONArray("History"), 25);
		ListView list = list(open(Activity_History.class));
		assertTrue(idleUntil(() -> HomePagesTest.rows(list) == 10));
		keepScrollingWhileAPageComes(list, () -> HomePagesTest.rows(list), 20);
		list.setSelection(19);
		assertTrue(idleUntil(() -> HomePagesTest.rows(list) == 25));
	}

	@Test
	public void changePasswordChecksLocallyThenSavesTheNewCode() throws Exception {
		Activity_ChangeNumber screen = open(Activity_ChangeNumber.class);
		int ok = R.id.activity_change_number_login;
		type(screen, R.id.activity_change_number_pass_old, "654321");
		// The stored old code is "123456", which is accepted on the next try. So "654321" fails
		// the local comparison before anything is sent.
		assertTrue(click(screen, ok, "Bạn nhập mật khẩu cũ không đúng"));
		type(screen, R.id.activity_change_number_pass_old, "123456");
		type(screen, R.id.activity_change_number_pass_1, "12345");
		type(screen, R.id.activity_change_number_pass_2, "12345");
		// A five-character new code is refused, while the seven-character one used below passes
		// the length check.
		assertTrue(click(screen, ok, "Mật khẩu mới phải lớn hơn 6 ký tự"));
		type(screen, R.id.activity_change_number_pass_2, "7654321");
		type(screen, R.id.activity_change_number_pass_1, "1234567");
		assertTrue(click(screen, ok, "Mật khẩu mới không trùng nhau"));
		type(screen, R.id.activity_change_number_pass_2, "1234567");
		assertTrue(click(screen, ok, "Đổi mật khẩu thành công"));
		assertTrue(screen.isFinishing());
		assertEquals("1234567", DialogHelper.readPref("verify", screen));
		assertEquals("1234567", AppState.password);
	}

	@Test
	public void changePasswordShowsServerRefusal() throws Exception {
		Activity_ChangeNumber screen = open(Activity_ChangeNumber.class);
		// Making AppState.password match the typed old code gets past the local check. The refusal
		// tested here therefore comes from the server's answer, and the screen stays open.
		AppState.password = "999999";
		type(screen, R.id.activity_change_number_pass_old, "999999");
		type(screen, R.id.activity_change_number_pass_1, "1234567");
		type(screen, R.id.activity_change_number_pass_2, "1234567");
		assertTrue(click(screen, R.id.activity_change_number_login, "Mật khẩu cũ không đúng"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void personalInfoRefusesIncompleteFormThenSendsIt() throws Exception {
		Activity_Info screen;
		// Once the block ends the area list can arrive, and the wait below needs it before the
		// form can be completed.
		synchronized (server) { // no areas have come yet: the area field offers none
			screen = open(Activity_Info.class);
			screen.findViewById(R.id.ac_info_area).performClick();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		assertTrue(idleUntil(() -> !screen.lsArea.isEmpty()));
		assertTrue(click(screen, R.id.ac_info_button, "Bạn chưa hoàn thành đủ thông tin"));
		choose(screen, R.id.ac_info_area, 1);
		choose(screen, R.id.ac_info_gioi_tinh, 1);
		// Each index picks the entry whose text the joined assertion below expects.
		choose(screen, R.id.ac_info_age, 20);
		assertEquals("TP. Hồ Chí Minh Nữ 1994", ((TextView) screen.findViewById(R.id.ac_info_area)).getText() + " "
				+ ((TextView) screen.findViewById(R.id.ac_info_gioi_tinh)).getText() + " "
				+ ((TextView) screen.findViewById(R.id.ac_info_age)).getText());
		assertTrue(click(screen, R.id.ac_info_button, "Bạn đã hoàn thành thông tin"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void referrerRefusesShortNumberAndOwnNumberThenCreditsTheFriend() throws Exception {
		Activity_Invite screen = open(Activity_Invite.class);
		int ok = R.id.activity_invite_button, phone = R.id.activity_invite_edittext_numberphone;
		// Nine digits fail the number check before the own-number check is reached.
		type(screen, phone, "091234567");
		assertTrue(click(screen, ok, "Số điện thoại bạn nhập không đúng"));
		type(screen, phone, "0912345678");
		assertTrue(click(screen, ok, "Bạn không thể tự giới thiệu chính mình"));
		assertFalse(screen.isFinishing());
		type(screen, phone, "0987654321");
		assertTrue(click(screen, ok, "Cảm ơn bạn đã nhập người giới thiệu"));
		assertTrue(screen.isFinishing());
		// The 2000 credit goes to the friend's number, not to the signed-in user.
		assertEquals(2000, server.balance("0987654321"));
	}

	static Intent started(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The type and text of what the button offers through a chooser. */
	static String chosen(Activity a, int button) {
		// A chooser carries the real send intent under EXTRA_INTENT, so chosen reads the action,
		// type and text from that inner intent.
		Intent chooser = started(a, button), sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return chooser.getAction() + " " + sent.getAction() + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareButtonsStartTheirIntents() throws Exception {
		Activity_Share screen = open(Activity_Share.class);
		String text = screen.getString(R.string.share_text), link = screen.getString(R.string.share_link);
		String send = Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND;
		assertEquals(send + " text/plain Tải ứng dụng iClever tại:" + link, chosen(screen, R.id.layout_share_face));
		assertEquals(send + " message/rfc822 Tải ứng dụng iClever tại:" + link, chosen(screen, R.id.layout_share_email));
		Intent sms = started(screen, R.id.layout_share_sms);
		assertEquals(Intent.ACTION_SENDTO + " smsto: " + text + " " + link, sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		Intent tweet = started(screen, R.id.layout_share_twitter);
		assertEquals(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?text=" + text + " &url=" + link, tweet.getAction() + " " + tweet.getDataString());
		screen.findViewById(R.id.layout_share_like_fanpage).performClick();
		Intent like = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(FBLikeActivity.class.getName(), like.getComponent().getClassName());
		// The like screen is started for a result, with like false as its starting state.
		assertFalse(like.getBooleanExtra("like", true));
	}

	@Test
	public void likeInFanpageSendsSignedRequestAndBackReturnsIt() throws Exception {
		FBLikeActivity screen = Robolectric.buildActivity(FBLikeActivity.class,
				new Intent().putExtra("like", false)).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// Giving the client a resource address that carries the fan marker makes the screen act as
		// it does after a like on the page.
		web.getWebViewClient().onLoadResource(web, page + "?fan&refid=17");
		assertTrue(idleUntil(() -> "Cảm ơn bạn đã thích fanpage, bạn được cộng 500 VNĐ".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> signed = server.signedRequests.get(0);
		assertEquals("likeFanpage 0912345678 true", signed.get("cmd") + " " + signed.get("PhoneNumber") + " " + signed.get("valid"));
		// 15000 before, plus the 500 credit for the like, gives 15500.
		assertEquals(15500, server.balance("0912345678"));
		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Going back sets RESULT_OK and a result intent whose like extra is now true.
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("like", false));
	}
}
