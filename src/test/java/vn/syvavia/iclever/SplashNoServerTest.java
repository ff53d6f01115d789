package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashNoServerTest {

	@Test
	public void splashWithoutServerSaysItCannotReachIt() throws Exception {
		Robolectric.buildActivity(Activity_Splash.class).setup();
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("Không kết nối được tới server, vui lòng kiểm tra lại kết nối", ShadowToast.getTextOfLatestToast());
	}
}
