/*
 * Runs the splash with no stub server started, since this class does not extend ServerTest, and
 * expects the toast saying the server cannot be reached.
 */
package vn.syvavia.iclever;

import static org.junit.Assert.assertEquals;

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
		ServerTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Không kết nối được tới server, vui lòng kiểm tra lại kết nối", ShadowToast.getTextOfLatestToast());
	}
}
