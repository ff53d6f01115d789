/*
 * Checks the home screen's history page, which loads its list a page of ten rows at a time, and
 * the info page with its event badge and links. page() signs in, builds the home screen, selects a
 * pager page and returns the laid-out page of the wanted type, leaving home and pager set for the
 * test. pageThrough() is the shared check for paging: the first page loads alone, and selecting
 * its last row fetches the rest. The history tests also stop the stub server or hold its lock to
 * check failed and delayed replies.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.DialogHelper;
import vn.ralroto.iclever.layout.Layout_History;
import vn.ralroto.iclever.layout.Layout_Setup;

/** Jobs 12-13: the history page and the info page of the home screen. */
public class HomePagesTest extends ServerTest {
	/**
	 * Set by page() for the test that called it.
	 */
	Activity_Home home;
	ViewPager pager;

	/** The seed user's home, showing page at (whose neighbours the pager then holds too). */
	<T extends View> T page(int at, Class<T> type) {
		signIn();
		home = Robolectric.buildActivity(Activity_Home.class).setup().get();
		pager = (ViewPager) home.findViewById(R.id.message_view_pager);
		pager.setCurrentItem(at);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (type.isInstance(pager.getChildAt(i)))
				return type.cast(pager.getChildAt(i));
		throw new AssertionError(type + " not shown");
	}

	static int rows(ListView list) {
		// Counts the adapter's rows, not the laid-out ones, so rows off screen count as well.
		return list.getAdapter().getCount();
	}

	/** Waits for the list's first page alone, scrolls to its last row and waits until it holds total rows. */
	static void pageThrough(ListView list, int total) throws InterruptedException {
		assertTrue(idleUntil(() -> rows(list) >= 10));
		// The extra wait lets any second page arrive, which the next check refuses.
		idleAWhile();
		assertEquals("one page until a scroll", 10, rows(list));
		// Selecting row 9, the last of the first page, is what asks for the next page.
		list.setSelection(9);
		assertTrue(idleUntil(() -> rows(list) == total));
	}

	@Test
	public void historyPageShowsBalanceAndPagesBothHistories() throws Exception {
		Layout_History history = page(1, Layout_History.class);
		ListView list = (ListView) history.findViewById(R.id.list_view_1);
		// The earned history holds 11 entries: a page of 10 plus one.
		pageThrough(list, 11);
		pager.setCurrentItem(2);
		// Selecting another page reloads the history page, and its list is cleared at once, before
		// the reply.
		assertEquals("the reload empties the list at once", 0, list.getCount());
		TextView balance = (TextView) history.findViewById(R.id.layout_his_money);
		assertTrue(idleUntil(() -> balance.getText().toString().equals("Số dư tài khoản: 15000 VND")));
		pageThrough(list, 11);
		history.findViewById(R.id.layout_his_tra_thuong).performClick();
		// The reward history holds 12 entries.
		pageThrough(list, 12);
		history.findViewById(R.id.layout_his_kiem_tien).performClick();
		// Switching back shows its 11 rows at once, without waiting for the server.
		assertEquals(11, rows(list));
	}

	@Test
	public void historyPageReloadedBeforeItsFirstPageCameShowsThatPageOnce() throws Exception {
		Layout_History history;
		synchronized (server) { // the first page waits while the page is selected, which reloads it
			// After the lock is released both replies arrive; pageThrough's check of exactly 10
			// rows shows the first page is not added twice.
			history = page(2, Layout_History.class);
		}
		pageThrough((ListView) history.findViewById(R.id.list_view_1), 11);
	}

	@Test
	public void historyPageAsksAgainForAPageThatFailed() throws Exception {
		ListView list = (ListView) page(1, Layout_History.class).findViewById(R.id.list_view_1);
		assertTrue(idleUntil(() -> rows(list) == 10));
		// With the server stopped the request for the second page fails.
		server.stop();
		list.setSelection(9);
		idleAWhile();
		// The new server replaces the field so that the stop after the test reaches the running
		// one.
		server = StubServer.start(StubServer.PORT);
		// The same scroll asks again for the page that failed.
		list.setSelection(9);
		assertTrue(idleUntil(() -> rows(list) == 11));
	}

	@Test
	public void historyPageEmptiesItsListWhenTheReloadFails() throws Exception {
		Layout_History history = page(1, Layout_History.class);
		ListView list = (ListView) history.findViewById(R.id.list_view_1);
		pageThrough(list, 11);
		server.stop();
		pager.setCurrentItem(2);
		View loading = history.findViewById(R.id.layout_load_more_linear);
		// A failed reload hides the loading row and leaves the list empty.
		assertTrue(idleUntil(() -> loading.getVisibility() == View.GONE && list.getChildCount() == 0));
	}

	@Test
	public void infoPageBadgesNewEventsAndOpensEachPage() throws Exception {
		// A saved NOTIFY value of 9 makes the first row's event badge show.
		DialogHelper.savePref("NOTIFY", "9", RuntimeEnvironment.getApplication());
		ListView list = (ListView) page(3, Layout_Setup.class).findViewById(R.id.list_view_1);
		assertTrue(idleUntil(() -> badge(list).getVisibility() == View.VISIBLE));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity_Event.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Opening the events hides the badge again.
		assertTrue(idleUntil(() -> badge(list).getVisibility() == View.GONE));
		String[] pages = { "contact", "faq", "about" };
		// Rows 1 to 3 open the contact, faq and about pages of the stub server in that order.
		for (int i = 1; i <= 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent open = shadowOf(home).getNextStartedActivity();
			Activity_Webview web = Robolectric.buildActivity(Activity_Webview.class, open).setup().get();
			assertEquals("http://127.0.0.1:" + StubServer.PORT + "/pages/" + pages[i - 1] + ".html",
					shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	static View badge(ListView list) {
		return ((ViewGroup) list.getChildAt(0)).findViewById(R.id.number_event);
	}
}
