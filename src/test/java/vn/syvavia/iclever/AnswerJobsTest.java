/*
 * Drives the answer screens shown after an ad, the survey and the install question against the
 * stub server, and checks the dialogs, toasts, balances and recorded answers they lead to. Each
 * test builds an answer activity from an intent, taps an answer row through tap(), then waits
 * through dialogAfter for the dialog the reply brings. The seed user's balance starts at 15000, so
 * each payment shows up as the amount above that. The shared AppState flags are reset before every
 * test, so a reward or acceptance from one test cannot make another pass.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import unnamed.AppState;
import vn.ralroto.iclever.entity.MyAd;

/** Job 10: answering the question after an ad, the survey and the install question. */
public class AnswerJobsTest extends ServerTest {
	static final String SEED = "0912345678";

	@Before
	public void clearFlags() {
		signIn();
		// AppState is static, so values left by an earlier test could otherwise remain and change
		// what the home screen opens or pays.
		AppState.openReward = AppState.money = AppState.acceptedValue = AppState.isFullInfo = 0;
		AppState.historyDirty = AppState.answerAccepted = AppState.adReady = false;
	}

	/** Taps answer pos (0-based) of the answer list in page, once its rows are laid out. */
	static AlertDialog tap(View page, int pos) throws InterruptedException {
		ListView list = (ListView) page.findViewById(R.id.list_view_1);
		// getChildAt counts laid-out rows only, so this waits until row pos exists; it assumes the
		// list is still at its top.
		assertTrue(idleUntil(() -> list.getChildCount() > pos));
		// The dialog showing before the click is returned so that dialogAfter can wait for a newer
		// one rather than take this one again.
		AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		return old;
	}

	@Test
	public void rightAnswerAfterVideoPaysAndHomeFollowsOpeningInfoOnce() throws Exception {
		ActivityController<Activity_Home> home = Robolectric.buildActivity(Activity_Home.class).setup();
		ExpandableListView ads = ((PullToRefreshExpandableListView) home.get().findViewById(R.id.list_expand)).getRefreshableView();
		// The home list must hold all ten ads before the top group can be read.
		assertTrue(idleUntil(() -> ads.getExpandableListAdapter().getGroupCount() == 10));
		int top = 0; // ad 1, the top video
		assertEquals(1, ((MyAd) ads.getExpandableListAdapter().getGroup(top)).getId());
		// Clicking the group row expands it, which lays out the child row holding the watch
		// button.
		ads.performItemClick(row(ads, top, 0, R.id.title), top, top);
		ads.smoothScrollBy(0, 0);
		row(ads, top, 1, R.id.item_button_xem).performClick();
		Intent video = shadowOf(home.get()).getNextStartedActivity();
		// Copying the started intent's extras gives the answer screen the same ad id and question
		// the home screen sent.
		Activity_ViewPager_Confirm confirm = Robolectric.buildActivity(Activity_ViewPager_Confirm.class,
				new Intent().putExtras(video)).setup().get();
		// Answer 0 is the right one for ad 1: the server adds 500, so the balance goes from 15000
		// to 15500.
		AlertDialog paid = dialogAfter(tap(confirm.pager, 0));
		assertEquals("Chúc mừng bạn được cộng 500 VNĐ", message(paid));
		assertEquals(15500, server.balance(SEED));
		paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(confirm::isFinishing));

		// Resuming home reloads the history balance and the ad rows, and this first resume also
		// opens Activity_Info.
		home.pause().resume();
		assertTrue(idleUntil(() -> AppState.money == 15500)); // the history page's balance
		assertEquals("Quảng cáo này đã xem", ((TextView) row(ads, top, 1, R.id.item_watched)).getText().toString());
		assertEquals(Activity_Info.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		// A second resume starts nothing, which shows the info screen opens only once.
		home.pause().resume();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	/**
	 * Answers are separated by '|'; HAVEQUES 1 makes the screen show the question.
	 */
	static Activity_ViewPager_Confirm question(int ad, String answers) {
		return Robolectric.buildActivity(Activity_ViewPager_Confirm.class, new Intent().putExtra("ID", ad)
				.putExtra("HAVEQUES", 1).putExtra("QUES", "Q?").putExtra("ANS", answers)).setup().get();
	}

	@Test
	public void twoWrongAnswersCloseTheQuestionAndARightOneIsPaidOnce() throws Exception {
		Activity_ViewPager_Confirm ad7 = question(7, "Mùa hè|Mùa đông");
		// Answer 1 is wrong for ad 7; the first miss leaves one more try.
		AlertDialog wrong = dialogAfter(tap(ad7.pager, 1));
		assertEquals("Câu trả lời chưa đúng, bạn còn 1 lần trả lời", message(wrong));
		// The second miss closes the question, and its button finishes the activity.
		AlertDialog closing = dialogAfter(tap(ad7.pager, 1));
		assertEquals("Bạn đã trả lời sai quá 2 lần, vui lòng xem lại quảng cáo", message(closing));
		closing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(ad7::isFinishing));

		// Two fresh screens for ad 3 each get the right answer at index 2; 15400 is the 15000
		// start plus a single payment, so the repeat adds nothing.
		for (int i = 0; i < 2; i++)
			dialogAfter(tap(question(3, "10%|20%|50%").pager, 2));
		assertEquals(15400, server.balance(SEED));
	}

	/** The page of pager showing the question text q. */
	static View page(ViewPager pager, String q) throws InterruptedException {
		// The array lets the lambda record the match; the pager also holds neighbouring pages, so
		// every child is checked and the last match is kept.
		View[] found = new View[1];
		assertTrue(idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.layout_question_name);
				if (name != null && name.getText().toString().equals(q))
					found[0] = pager.getChildAt(i);
			}
			return found[0] != null;
		}));
		return found[0];
	}

	@Test
	public void answerListsLongerThanTheScreenTakeATap() throws Exception {
		// Builds "a|b|...|z", 26 answers, more rows than the screen shows.
		String many = "a";
		for (char c = 'b'; c <= 'z'; c++)
			many += "|" + c;
		// Tapping row 1 still works when the list is longer than the screen, and gives the
		// wrong-answer dialog.
		assertEquals("Câu trả lời chưa đúng, bạn còn 1 lần trả lời", message(dialogAfter(tap(question(7, many).pager, 1))));
		Activity_ViewPager_Question survey = Robolectric.buildActivity(Activity_ViewPager_Question.class, new Intent()
				.putExtra("DETAIL", "[{\"Id\":51,\"Question\":\"Q1\",\"Answers\":\"" + many + "\"},{\"Id\":52,\"Question\":\"Q2\",\"Answers\":\"a\"}]")
				.putExtra("ID_QUES", 5)).setup().get();
		// Answering Q1 moves the pager on to the second question by itself.
		tap(page(survey.pager, "Q1"), 1);
		assertEquals(1, survey.pager.getCurrentItem());
		Activity_ViewPager_Setup setup = Robolectric.buildActivity(Activity_ViewPager_Setup.class, new Intent()
				.putExtra("LINK_IMAGE", "{\"FilePath\":\"\",\"LinkImagesRedirect\":\"\"}").putExtra("ID", 4).putExtra("QUES", "Q?").putExtra("ANS", many)).setup().get();
		tap(page(setup.pager, "Q?"), 1);
		// On the install screen a wrong answer is reported by a toast, not a dialog.
		assertTrue(idleUntil(() -> "Câu trả lời chưa đúng, bạn còn 1 lần trả lời".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void surveyFindsTheUnansweredQuestionThenSendsAllAnswersAtOnce() throws Exception {
		// Single quotes keep the literal readable and are turned into JSON's double quotes below.
		String detail = "[{'Id':51,'Question':'Q1','Answers':'a|b|c|d'},{'Id':52,'Question':'Q2','Answers':'a|b|c'},"
				+ "{'Id':53,'Question':'Q3','Answers':'a|b|c'}]";
		Activity_ViewPager_Question survey = Robolectric.buildActivity(Activity_ViewPager_Question.class,
				new Intent().putExtra("DETAIL", detail.replace('\'', '"')).putExtra("ID_QUES", 5)).setup().get();
		tap(page(survey.pager, "Q1"), 0);
		survey.pager.setCurrentItem(2);
		// Q2 is skipped on purpose so that sending from Q3 has an unanswered question to find.
		tap(page(survey.pager, "Q3"), 2);
		page(survey.pager, "Q3").findViewById(R.id.layout_question_button).performClick();
		// Sending with Q2 unanswered names it and turns the pager back to it, index 1.
		assertEquals("Bạn chưa trả lời câu hỏi số 2", ShadowToast.getTextOfLatestToast());
		assertEquals(1, survey.pager.getCurrentItem());
		tap(page(survey.pager, "Q2"), 1);
		AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
		page(survey.pager, "Q3").findViewById(R.id.layout_question_button).performClick();
		assertEquals("Cảm ơn bạn đã tham gia khảo sát, bạn được cộng 1000 VNĐ", message(dialogAfter(old)));
		// Answers go in one request keyed by user id and survey id; each is "question id,answer"
		// with the answer counted from 1, so taps 0, 1 and 2 give 1, 2 and 3.
		assertEquals("51,1#52,2#53,3", server.surveyAnswers.get("1001|5"));
		assertTrue(AppState.answerAccepted);
	}

	@Test
	public void rightInstallAnswerOpensTheInstallLink() throws Exception {
		// The install link points at the stub server so the opened intent can be matched exactly.
		String apk = "http://127.0.0.1:" + StubServer.PORT + "/media/stubracing.apk";
		Activity_ViewPager_Setup setup = Robolectric.buildActivity(Activity_ViewPager_Setup.class, new Intent()
				.putExtra("LINK_IMAGE", new JSONObject().put("FilePath", "").put("LinkImagesRedirect", apk).toString())
				.putExtra("ID", 4).putExtra("QUES", "Q?").putExtra("ANS", "Xếp hình|Bắn súng|Đua xe")).setup().get();
		// Index 2, the third answer, is the right one; its dialog offers the install.
		AlertDialog install = dialogAfter(tap(page(setup.pager, "Q?"), 2));
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> setup.installOpened));
		Intent opened = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(apk, opened.getDataString());
	}
}
