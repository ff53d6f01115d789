/*
 * Robolectric tests of the account page inside the home screen, run after signIn. openHome builds
 * a fresh Activity_Home for each test, and account() finds the page's Layout_Account among the
 * pager's children. The first test checks the page's phone number, balance and menu targets. The
 * second drives the avatar flow through the camera, gallery and crop requests by feeding results
 * back into the activity. It then checks that the cropped image is still there after the home is
 * rebuilt.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DialogHelper;
import vn.ralroto.iclever.layout.Layout_Account;

/** Job 11: the account page of the home screen. */
public class AccountJobsTest extends ServerTest {
	Activity_Home home;

	@Before
	public void openHome() {
		signIn();
		// Both statics are shared across tests, so they are set to zero before each home is built.
		AppState.openReward = AppState.acceptedValue = 0;
		home = Robolectric.buildActivity(Activity_Home.class).setup().get();
	}

	Layout_Account account() {
		// The pager's children are not kept in page order, so the page is found by its type. The
		// result is null when no child is a Layout_Account.
		ViewPager pager = (ViewPager) home.findViewById(R.id.message_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) instanceof Layout_Account)
				return (Layout_Account) pager.getChildAt(i);
		return null;
	}

	@Test
	public void accountPageShowsPhoneAndBalanceAndItsMenuOpensTheScreens() throws Exception {
		((ViewPager) home.findViewById(R.id.message_view_pager)).setCurrentItem(1);
		TextView money = (TextView) account().findViewById(R.id.layout_account_money);
		// The balance arrives after the page is shown, so the test waits for the text instead of
		// reading it once.
		assertTrue(idleUntil(() -> money.getText().toString().equals("Số dư tài khoản: 15000 VND")));
		assertEquals("Số điện thoại: 0912345678", ((TextView) account().findViewById(R.id.layout_account_phone)).getText().toString());
		ListView menu = (ListView) account().findViewById(R.id.list_view_1);
		// Row i of the menu must start screens[i]. getNextStartedActivity removes each start it
		// returns, so every pass of the loop sees only the start caused by its own click.
		Class<?>[] screens = { Activity_ChangeNumber.class, Activity_Info.class, Activity_Invite.class, Activity_Share.class,
				Activity_History.class };
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The phone's media scanner, which Android asks for a content address of the camera's output file. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps the avatar and picks choice (0 camera, 1 gallery); returns the request started. */
	IntentForResult pick(int choice) throws InterruptedException {
		account().avatarView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// The request can start only after later work on the main looper, so pick waits for it
		// before taking it.
		assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null));
		return shadowOf(home).getNextStartedActivityForResult();
	}

	@Test
	public void avatarFromCameraOrGalleryIsCroppedAndStored() throws Exception {
		// Requests to the media store authority reach Media, whose call answers every method with
		// the same content address.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		IntentForResult camera = pick(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// With no activity that answers the crop action, the camera result ends in this toast and
		// no crop is started.
		assertEquals("Không tìm thấy ứng dụng cắt ảnh", ShadowToast.getTextOfLatestToast());

		ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.Crop");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(crop);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(crop, filter);
		IntentForResult gallery = pick(1);
		assertEquals(3, gallery.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The gallery result opens a dialog whose first item leads to cropping. Cropping uses
		// request code 2, is aimed at the registered component and carries the picked photo as its
		// data.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult cropping = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(2, cropping.requestCode);
		assertEquals(crop, cropping.intent.getComponent());
		assertEquals(photo, cropping.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(home).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(DialogHelper.readPref("AVATAR", home).length() > 0);
		// A newly built home has to read the stored avatar back, and a non-null avatarBitmap shows
		// that it did.
		home = Robolectric.buildActivity(Activity_Home.class).setup().get();
		assertNotNull(account().avatarBitmap);
	}
}
