package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DialogHelper;

/** Jobs 1-4: start, register, log in, forgotten code. */
public class StartJobsTest extends ServerTest {

	@Test
	public void registerThenLogInWithTheSmsCode() throws Exception {
		final Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_layout_1).getVisibility() == View.VISIBLE));
		splash.findViewById(R.id.splash_login_1_button_register).performClick();
		((EditText) splash.findViewById(R.id.layout_splash_register_numberphone)).setText("0911222333");
		splash.findViewById(R.id.layout_splash_register_button_register).performClick();
		assertTrue(idleUntil(() -> splash.findViewById(R.id.splash_login).getVisibility() == View.VISIBLE));
		assertEquals("0911222333", ((EditText) splash.findViewById(R.id.splash_login_edittext_numberphone)).getText().toString());
		((EditText) splash.findViewById(R.id.splash_login_edittext_pass)).setText(server.lastVerifyCode("0911222333"));
		splash.findViewById(R.id.splash_login_button_login).performClick();
		assertTrue(idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing()));
		assertEquals("0911222333", DialogHelper.readPref("NUMBERPHONE", splash));
		assertEquals(server.lastVerifyCode("0911222333"), AppState.password);
	}
}
