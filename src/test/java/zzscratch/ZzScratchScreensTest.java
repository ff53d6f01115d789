package zzscratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vn.syvavia.iclever.*;
import vn.ralroto.iclever.layout.Layout_Account;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchScreensTest {
  @Test public void home() {
    unnamed.AppState.phone = "0912345678";
    Activity_Home a = Robolectric.buildActivity(Activity_Home.class).setup().get();
    ViewPager vp = (ViewPager) a.findViewById(R.id.message_view_pager);
    assertEquals(4, vp.getAdapter().getCount());
    vp.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    Layout_Account acc = null;
    for (int i = 0; i < vp.getChildCount(); i++) if (vp.getChildAt(i) instanceof Layout_Account) acc = (Layout_Account) vp.getChildAt(i);
    assertNotNull(acc);
    ListView lv = (ListView) acc.findViewById(R.id.list_view_1);
    assertEquals(5, lv.getAdapter().getCount());
    lv.performItemClick(null, 4, 4);
    assertEquals(Activity_History.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    acc.avatarView.performClick();
    acc.processImage();
  }
  @Test public void web() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Webview.class).putExtra("TYPE", 0);
    Activity_Webview w = Robolectric.buildActivity(Activity_Webview.class, i).setup().get();
    assertEquals("http://127.0.0.1:18080/pages/faq.html", shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
  }
  @Test public void yt() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_YoutubeView.class).putExtra("LINK", "https://www.youtube.com/watch?v=abc123&x=1").putExtra("ID", 5).putExtra("HAVEQUES", 1).putExtra("QUES","q").putExtra("ANS","a|b");
    Activity_YoutubeView y = Robolectric.buildActivity(Activity_YoutubeView.class, i).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Intent n = shadowOf(y).getNextStartedActivity();
    assertEquals(Activity_ViewPager_Confirm.class.getName(), n.getComponent().getClassName());
    assertEquals(5, n.getIntExtra("ID", 0));
    assertTrue(y.isFinishing());
  }
  @Test public void setup() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_ViewPager_Setup.class).putExtra("LINK_IMAGE", "{\"FilePath\":\"http://127.0.0.1:18080/a.png|http://127.0.0.1:18080/b.png\",\"LinkImagesRedirect\":\"http://x/y\"}").putExtra("QUES","q?").putExtra("ANS","a|b");
    Activity_ViewPager_Setup s = Robolectric.buildActivity(Activity_ViewPager_Setup.class, i).setup().get();
    assertEquals(3, s.pager.getAdapter().getCount());
  }
}
