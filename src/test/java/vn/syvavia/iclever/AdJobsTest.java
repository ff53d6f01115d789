/*
 * Robolectric tests of the home screen's ad list and of what opening each kind of ad starts.
 * home() signs in, clears the AppState flags that earlier tests may have set, builds Activity_Home
 * and waits for the first groups. group(), tap() and open() then reach an ad the way a user would:
 * they scroll to load further pages until its id shows, expand its group and press a button in its
 * rows. Where it can, each test follows the started intent into a real screen and checks extras,
 * page counts, dialogs, toasts and server balances.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.HttpRequestTask;
import unnamed.RoundedBitmapDisplayer;
import vn.ralroto.iclever.entity.MyAd;

/** Jobs 8 and 9: the ad list (page 0 of the home) and opening an ad by type. */
public class AdJobsTest extends ServerTest {
	ActivityController<Activity_Home> controller;
	Activity_Home home;
	ExpandableListView list;

	void home() throws Exception {
		signIn();
		AppState.openReward = 0;
		AppState.answerAccepted = AppState.installVerified = false;
		controller = Robolectric.buildActivity(Activity_Home.class).setup();
		home = controller.get();
		list = ((PullToRefreshExpandableListView) home.findViewById(R.id.list_expand)).getRefreshableView();
		assertTrue(idleUntil(() -> groups() > 0));
	}

	int groups() {
		return list.getExpandableListAdapter().getGroupCount();
	}

	/** The group of ad id, shown at the top of the list after scrolling (loading pages as a user does). */
	int group(int id) throws Exception {
		int g = 0;
		// The g == groups() check keeps getGroup from reading past the end. When g runs out, the
		// list scrolls to its last row to load the next page and waits for the count to grow, so
		// an id that never arrives fails that wait.
		while (g == groups() || ((MyAd) list.getExpandableListAdapter().getGroup(g)).getId() != id) {
			if (++g >= groups()) {
				int n = groups();
				list.setSelection(list.getCount() - 1);
				assertTrue(idleUntil(() -> groups() > n));
			}
		}
		list.setSelectedGroup(g);
		// Running the queued main-looper work lets the selection lay out the group's rows before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return g;
	}

	/** Taps the ad's group; its scroll to the opened group ends at once (Robolectric's frames never let it). */
	void tap(int id) throws Exception {
		View group = row(list, group(id), 0, R.id.title);
		list.performItemClick(group, list.getPositionForView(group), 0);
		list.smoothScrollBy(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the ad's group unless it is open, then its "watch" button. */
	View open(int id, int button) throws Exception {
		if (!list.isGroupExpanded(group(id)))
			tap(id);
		View b = row(list, group(id), 1, button);
		b.performClick();
		return b;
	}

	void open(int id) throws Exception {
		open(id, R.id.item_button_xem);
	}

	Intent started(Class<?> screen) throws Exception {
		// Some starts happen only after a server answer, so this waits until one is recorded. A
		// null screen skips the class check.
		assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
		Intent i = shadowOf(home).getNextStartedActivity();
		if (screen != null)
			assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static void assertQuestion(Intent i, int id) {
		assertEquals(id, i.getIntExtra("ID", 0));
		// Every question intent must carry HAVEQUES 1, a question ending in "?" and answers
		// containing '|'.
		assertEquals(1, i.getIntExtra("HAVEQUES", 0));
		assertTrue(i.getStringExtra("QUES").endsWith("?"));
		assertTrue(i.getStringExtra("ANS").contains("|"));
	}

	static int pages(Intent i, Class<? extends android.app.Activity> screen) {
		// Building the screen from the intent runs its set-up, so the adapter count is the number
		// of pages it made from those extras.
		return ((ViewPager) Robolectric.buildActivity(screen, i).setup().get().findViewById(R.id.pager)).getAdapter().getCount();
	}

	void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Starting from y 10, the finger moves in 30-pixel steps from 40 to 700, 23 moves in all,
		// and lifts at 700. The drag is long enough for the refresh that the first test checks.
		for (int y = 40; y <= 700; y += 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void adListPagesOnScrollRefreshesWithBannerIconsAndOneGroupOpen() throws Exception {
		home();
		// The second idle runs whatever arrived during the sleep, so a second page asked for too
		// early would already show as more than 10 groups.
		Thread.sleep(1000); // time for a second page to come, were it asked for
		idleUntil(() -> true);
		assertEquals(10, groups());
		assertEquals(1, ((MyAd) list.getExpandableListAdapter().getGroup(0)).getId());
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.list_image);
		assertTrue(idleUntil(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
		ImageView banner = (ImageView) home.findViewById(R.id.home_banner);
		assertTrue(idleUntil(() -> banner.getVisibility() == View.VISIBLE && banner.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
		banner.performClick();
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:" + stubserver.StubServer.PORT + "/pages/promo.html", link.getDataString());
		tap(1);
		tap(5);
		// Opening ad 5, in group 2, closed ad 1's group 0, so only one group is open at a time.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(2));
		group(4);
		// Ad 4 is found only after a second page loads, which brings the list to 12 groups.
		assertEquals(12, groups());
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(home.findViewById(R.id.list_expand));
		// The refresh empties the list before the first page loads again.
		assertEquals(0, list.getCount());
		assertTrue(idleUntil(() -> groups() == 10));
	}

	@Test
	public void adListAsksForOnePageAtATime() throws Exception {
		fill(server.ads, 25);
		home();
		assertTrue(idleUntil(() -> groups() == 10));
		keepScrollingWhileAPageComes(list, this::groups, 20);
	}

	@Test
	public void videoAdPlaysItsLinkAndItsEndAsksTheQuestion() throws Exception {
		home();
		open(1);
		Intent i = started(PlayVideoActivity.class);
		assertEquals("http://127.0.0.1:" + stubserver.StubServer.PORT + "/media/xphone.mp4", i.getStringExtra("LINK"));
		PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, i).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.videoview);
		assertEquals(i.getStringExtra("LINK"), shadowOf(view).getVideoURIString());
		// Calling the view's completion listener ends the video at once, and that starts the
		// question screen.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		Intent q = shadowOf(video).getNextStartedActivity();
		assertEquals(Activity_ViewPager_Confirm.class.getName(), q.getComponent().getClassName());
		assertQuestion(q, 1);
	}

	/** The live threads of java.util.Timer. */
	static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				timers.add(t);
		return timers;
	}

	@Test
	public void videoTurnedToPortraitFitsTheScreenAndItsTimersEndWithIt() throws Exception {
		// Timer threads that already exist are set aside, so only the two started by this video
		// are counted.
		Set<Thread> others = timerThreads();
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<PlayVideoActivity> video = Robolectric.buildActivity(PlayVideoActivity.class,
				new Intent().putExtra("LINK", "http://127.0.0.1:" + stubserver.StubServer.PORT + "/media/xphone.mp4")).setup();
		Set<Thread> timers = timerThreads();
		timers.removeAll(others);
		assertEquals(2, timers.size());
		RuntimeEnvironment.setQualifiers("+port");
		video.configurationChange();
		DisplayMetrics screen = video.get().getResources().getDisplayMetrics();
		View box = video.get().findViewById(R.id.xemclip);
		assertEquals(screen.widthPixels, box.getLayoutParams().width);
		// For a 320 by 480 portrait screen the box is 320 wide and 320*2/3 = 213 tall, with a top
		// margin of (480-213)/2 = 133, which centres it vertically.
		assertEquals((screen.heightPixels - screen.widthPixels * 2 / 3) / 2, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).topMargin);
		video.pause().stop().destroy();
		// Destroying the activity must end both timer threads, and the wait fails if either stays
		// alive.
		assertTrue(idleUntil(() -> timers.stream().noneMatch(Thread::isAlive)));
	}
	@Test
	public void watchedYoutubeAdAsksToRewatchThenPlaysAndItsEndAsksTheQuestion() throws Exception {
		home();
		open(2);
		AlertDialog watched = dialogAfter(null);
		assertTrue(message(watched).startsWith("Bạn đã xem quảng cáo này"));
		watched.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent i = started(Activity_YoutubeView.class);
		Activity_YoutubeView player = Robolectric.buildActivity(Activity_YoutubeView.class, i).setup().get();
		// The player finishes and a question screen has started. Of the two handlers that finish,
		// only onVideoEnded also starts one.
		assertTrue(idleUntil(() -> player.isFinishing()));
		Intent q = shadowOf(player).getNextStartedActivity();
		assertEquals(Activity_ViewPager_Confirm.class.getName(), q.getComponent().getClassName());
		assertQuestion(q, 2);
	}

	@Test
	public void imageAdShowsItsPagesAndTheQuestionOneWithoutDetailSaysSo() throws Exception {
		home();
		open(3);
		Intent i = started(Activity_ViewPager.class);
		assertQuestion(i, 3);
		assertEquals(4, pages(i, Activity_ViewPager.class));
		MemoryCache decoded = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
		// Decoding is asynchronous, so the test waits for the first page image to reach the image
		// loader's memory cache. It then checks that every cached bitmap is ARGB_8888.
		assertTrue(idleUntil(() -> decoded.keys().stream().anyMatch(k -> k.contains("/images/ad3_1.png"))));
		for (String k : decoded.keys())
			assertEquals("colour kept: " + k, Bitmap.Config.ARGB_8888, decoded.get(k).getConfig());
		open(12);
		// For ad 12 only this toast appears, and no screen is started.
		assertEquals("Chưa có dữ liệu", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Puts an app with a launcher screen on the phone. */
	void install(String pkg) throws Exception {
		// The launcher filter lets package lookups for pkg find a main screen to open, and from
		// then on the home treats the app as present.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	View popup() throws Exception {
		// The wait needs the popup's next button to exist, not just any dialog.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_popup_next) != null));
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_popup_next);
	}

	@Test
	public void installAdIsCheckedByTheServerThenPopupOpensTheSetupPages() throws Exception {
		home();
		open(8);
		popup().performClick();
		Intent i = started(Activity_ViewPager_Setup.class);
		assertEquals(8, i.getIntExtra("ID", 0));
		assertEquals(3, pages(i, Activity_ViewPager_Setup.class));
		install("com.example.stubnews");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		open(8);
		AlertDialog installed = dialogAfter(first);
		assertTrue(message(installed).startsWith("Ứng dụng đã có trên máy"));
		installed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		popup();
	}

	@Test
	public void installConfirmationPaysOnceOpensTheAppThenTheServerStops() throws Exception {
		home();
		int before = server.balance("0912345678");
		install("com.example.stubracing");
		// With the app present, ad 4's confirm-install button is visible, and pressing it brings
		// up the payment dialog.
		assertEquals(View.VISIBLE, open(4, R.id.item_button_xac_nhan_cai_dat).getVisibility());
		AlertDialog paid = dialogAfter(null);
		assertTrue(message(paid).startsWith("Xác nhận cài đặt thành công"));
		paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation credits 2000 once. The later attempt below gets the already-paid toast
		// instead.
		assertEquals(before + 2000, server.balance("0912345678"));
		assertEquals("com.example.stubracing", started(null).getComponent().getPackageName());
		controller.pause().resume(); // back from the app: the install is paid, its button goes
		tap(4);
		assertEquals(View.GONE, row(list, group(4), 1, R.id.item_button_xac_nhan_cai_dat).getVisibility());
		open(4);
		AlertDialog watched = dialogAfter(null);
		assertTrue(message(watched).startsWith("Bạn đã xem quảng cáo này"));
		watched.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> "Bạn đã nhận tiền cài đặt ứng dụng này rồi".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void freshSurveyShowsAllItsPagesAWatchedOneIsRefused() throws Exception {
		signIn();
		// A survey answer is sent straight through HttpRequestTask before the home loads, so
		// opening ad 9 is refused as a survey already taken.
		new HttpRequestTask(RuntimeEnvironment.getApplication()).checkAnswerSurvey("1001", AppState.imei, "123456", "9", "91,1#92,1", new ApiCallback() {});
		assertTrue(idleUntil(() -> server.surveyAnswers.size() == 1));
		home();
		open(9);
		assertTrue(message(dialogAfter(null)).startsWith("Bạn đã tham gia khảo sát"));
		// The refusal dialog starts nothing, while ad 5's fresh survey opens with all three of its
		// pages.
		assertNull(shadowOf(home).getNextStartedActivity());
		open(5);
		Intent i = started(Activity_ViewPager_Question.class);
		assertEquals(5, i.getIntExtra("ID_QUES", 0));
		assertEquals(3, pages(i, Activity_ViewPager_Question.class));
	}
}
