/*
 * Runs the four-tab home screen: a ViewPager whose adapter builds each page view once and reuses
 * it, and a tab indicator whose page changes reload the account and history pages. On creation it
 * either shows a phone-number popup that sends a signed rewardFriend request or starts the
 * getAdvertising request. It also installs a process-wide uncaught-exception handler that opens
 * the splash activity with a stack-trace excerpt and kills the process. Activity results and
 * AppState flags read on resume are routed to pages by index, so the order in pageViews (home
 * list, account, history, setup) must not change.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bluesea.entity.BlueseaApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.BasePagerAdapter;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.RewardCallback;
import unnamed.HttpRequestTask.RewardRequest;
import unnamed.RequestParams;
import unnamed.SignatureHelper;
import unnamed.TrialDialogController;
import unnamed.TrialDialogController$1;
import unnamed.TrialDialogController$2;
import unnamed.TrialDialogController$3;

import vn.ralroto.iclever.layout.Layout_Account;
import vn.ralroto.iclever.layout.Layout_History;
import vn.ralroto.iclever.layout.Layout_Setup;
import vn.ralroto.iclever.layout.Listview_Home_Expand;

public class Activity_Home
  extends Activity
{
  private ViewPager viewPager;
  private HomePagerAdapter pagerAdapter;
  /**
   * Assigned and filled by HomePagerAdapter's constructor. Every index lookup in this class
   * assumes index 1 is Layout_Account, 2 is Layout_History and 0 is Listview_Home_Expand.
   */
  private ArrayList<LinearLayout> pageViews;
  /**
   * getCount and getPageTitle read this array, so its length of four sets the number of tabs. The
   * titles are empty, so the tabs carry no text.
   */
  private final String[] titles = { "", "", "", "" };
  private final int[] tabIcons = { R.drawable.xml_tab_1, R.drawable.xml_tab_2, R.drawable.xml_tab_3, R.drawable.xml_tab_4 };
  private boolean resumeFlag = false;
  
  public void onStart()
  {
    super.onStart();
    EasyTracker.getInstance(this).activityStart(this);
  }
  
  public void onStop()
  {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_home);
    this.viewPager = ((ViewPager)findViewById(R.id.message_view_pager));
    // The adapter's constructor fills pageViews, so it has to run before any listener, result
    // handler or onResume indexes into that list.
    this.pagerAdapter = new HomePagerAdapter(getBaseContext());
    this.viewPager.setAdapter(this.pagerAdapter);
    TabPageIndicator titleIndicator = (TabPageIndicator)findViewById(R.id.message_view_indicator);
    titleIndicator.setViewPager(this.viewPager);
    // Only tabs 1 and 2 reload their data when selected. Selecting tab 0 or tab 3 does nothing
    // here.
    titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      public final void onPageSelected(int position)
      {
        switch (position)
        {
        case 1: 
          ((Layout_Account)Activity_Home.this.pageViews.get(1)).refresh();
          break;
        case 2: 
          ((Layout_History)Activity_Home.this.pageViews.get(2)).refresh();
        }
      }
    });
    // An openReward of 1 opens the reward popup. Any other value takes the getAdvertising path
    // instead, so one creation runs only one of the two.
    if (AppState.openReward == 1)
    {
      // The REWARD preference is written before the popup appears, so it is set even if the user
      // leaves with the back button.
      DialogHelper.savePref("REWARD", "1111", this);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View detailsView = getLayoutInflater().inflate(R.layout.layout_popup_reward, null);
      final EditText sdt = (EditText)detailsView.findViewById(R.id.layout_popup_reward_editex);
      builder.setView(detailsView);
      // The dialog is created rather than shown through the builder, so both button listeners can
      // capture it and dismiss it themselves.
      final AlertDialog dialog = builder.create();
      Button backButton = (Button)detailsView.findViewById(R.id.layout_popup_reward_back);
      backButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          dialog.dismiss();
        }
      });
      Button okButton = (Button)detailsView.findViewById(R.id.layout_popup_reward_ok);
      okButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          String phone = sdt.getEditableText().toString().trim();
          // The trimmed number is checked, the one that is sent, so spaces count for nothing.
          if (phone.length() < 8) {
            Toast.makeText(Activity_Home.this.getBaseContext(), "Bạn nhập số điện thoại không đúng", Toast.LENGTH_SHORT)
              .show();
          } else {
            // The popup is passed along open. sendGift closes it only when the server replies with
            // code 0.
            Activity_Home.this.sendGift(phone, dialog);
          }
        }
      });
      dialog.show();
    }
    else
    {
      // The controller receives this activity before its callbacks are built. The getAdvertising
      // request then runs with trialCallback given to execute.
      TrialDialogController dialogbox = new TrialDialogController();
      dialogbox.activity = this;
      TrialDialogController$1 trialCallback = new TrialDialogController$1(dialogbox);
      RequestParams trialParams = new RequestParams();
      trialParams.put("cmd", "getAdvertising");
      new TrialDialogController$3(dialogbox, trialParams, new TrialDialogController$2(dialogbox, trialCallback)).execute(trialCallback);
    }
    // This sets the default handler for every thread and replaces any earlier default, so an
    // uncaught exception on any thread reaches handleError.
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      public final void uncaughtException(Thread thread, Throwable throwable)
      {
        Activity_Home.this.handleError(throwable);
      }
    });
  }
  
  /**
   * The whole stack trace is printed to text, and at most its first 400 characters go in the ERROR
   * extra. For example, a 1,200-character trace is cut to characters 0 to 399, while a
   * 300-character trace is passed whole.
   */
  public final void handleError(Throwable throwable)
  {
    StringWriter stack = new StringWriter();
    throwable.printStackTrace(new PrintWriter(stack));
    Intent i = new Intent(this, Activity_Splash.class);
    i.putExtra("ERROR", stack.toString().length() < 400 ? stack.toString() : 
      stack.toString().substring(0, 400));
    startActivity(i);
    // The process is killed right after the splash activity is requested and this one finished, so
    // no later code runs in this process.
    finish();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled results are ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode)
      {
      case 1: 
        ((Layout_Account)this.pageViews.get(1)).processImage();
        break;
      case 2: 
        // If no extras come back, the account page keeps its earlier avatarBitmap, and that bitmap
        // is what is shown and saved below.
        Bundle extras = data.getExtras();
        if (extras != null) {
          ((Layout_Account)this.pageViews.get(1)).avatarBitmap = 
            ((Bitmap)extras.getParcelable("data"));
        }
        // Any failure while showing, compressing or encoding the bitmap, including having no
        // bitmap at all, is printed and leaves the stored AVATAR value as it was.
        try
        {
          ((Layout_Account)this.pageViews.get(1)).avatarView.setImageBitmap(((Layout_Account)this.pageViews.get(1)).avatarBitmap);
          
          Bitmap bitmap = ((Layout_Account)this.pageViews.get(1)).avatarBitmap;
          
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is lossless, so Android's compressor ignores the quality argument of 100.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
          byte[] imageBytes = baos.toByteArray();
          
          // The PNG bytes are stored as Base64 text under the AVATAR key.
          String Avatar = Base64.encodeToString(imageBytes, Base64.DEFAULT);
          DialogHelper.savePref("AVATAR", Avatar, this);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        break;
      // Unlike request code 1, this path first replaces the account page's imageUri with the URI
      // returned in data, then processes it.
      case 3: 
        ((Layout_Account)this.pageViews.get(1)).imageUri = data.getData();
        ((Layout_Account)this.pageViews.get(1)).processImage();
      }
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // All steps share one try block, so an exception in an early refresh silently skips the later
    // steps, such as onReturnFromAd and the info check.
    try
    {
      if (AppState.adReady)
      {
        // Each flag is cleared before its refresh, so one setting of a flag causes exactly one
        // refresh on the next resume.
        AppState.adReady = false;
        ((Layout_Account)this.pageViews.get(1)).refresh();
      }
      if (AppState.historyDirty)
      {
        AppState.historyDirty = false;
        ((Layout_History)this.pageViews.get(2)).refresh();
      }
      ((Listview_Home_Expand)this.pageViews.get(0)).onReturnFromAd();
      // Example: acceptedValue 10 and isFullInfo 0 open Activity_Info once. Both values then
      // become 100, so the test fails on later resumes unless other code resets them.
      if ((AppState.acceptedValue == 10) && (AppState.isFullInfo == 0))
      {
        startActivity(new Intent(this, Activity_Info.class));
        AppState.isFullInfo = 100;
        AppState.acceptedValue = 100;
      }
      this.resumeFlag = !this.resumeFlag;
    }
    catch (Exception ignored) {}
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    switch (keyCode)
    {
    // Back is consumed here and only leaves through the confirmation dialog.
    case KeyEvent.KEYCODE_BACK: 
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder
        .setMessage("Bạn muốn thoát khỏi ứng dụng?");
      builder.setPositiveButton("Thoát", new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialogInterface, int i)
        {
          dialogInterface.dismiss();
          // Calling onBackPressed uses the default back behaviour, which finishes the activity,
          // without coming back through this onKeyDown and its dialog.
          Activity_Home.this.onBackPressed();
        }
      });
      builder.setNegativeButton("Không", new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialogInterface, int i)
        {
          dialogInterface.dismiss();
        }
      });
      builder.show();
      
      handled = true;
      break;
    case KeyEvent.KEYCODE_MENU: 
      // Menu key is consumed without action
      handled = true;
      break;
    // Every other key keeps the platform's handling and returns its result.
    default: 
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
  
  private void sendGift(String phone, AlertDialog dialog)
  {
    String FromPhoneNumber = phone;
    
    // The typed number is sent as the sender and AppState.phone as the receiver. The same two
    // values also go into the signature.
    String ToPhoneNumber = AppState.phone;
    HttpRequestTask task = new HttpRequestTask(getBaseContext());
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Đang xác thực thông tin...");
    // The dialog cannot be cancelled, so the user waits until onSuccess or onError dismisses it.
    progressDialog.setCancelable(false);
    ApiCallback callback = new ApiCallback()
    {
      public final void onSuccess(Object response)
      {
        try
        {
          JSONObject json = (JSONObject)response;
          
          String Code = json.getString("code");
          String Mess = json.getString("message");
          // Code 0 closes the phone popup; on a refusal it stays open for another try.
          if (Code.equals("0")) {
            try
            {
              dialog.dismiss();
            }
            catch (Exception ignored) {}
          }
          // The server's message is shown for every code. On code 0 the popup is closed before the
          // message appears.
          DialogHelper.showMessage(Activity_Home.this, Mess);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // This sits after the try block, so a reply without code or message still clears the
        // progress dialog.
        progressDialog.dismiss();
      }
      
      public final void onError()
      {
        progressDialog.dismiss();
      }
      
      public final void onStart()
      {
        progressDialog.show();
      }
    };
    RequestParams params = new RequestParams();
    params.put("cmd", "rewardFriend");
    // The params value lists the field names the request carries. The Scretkey name in it must
    // match the key used below.
    params.put("params", "FromPhoneNumber,ToPhoneNumber,Scretkey");
    params.put("FromPhoneNumber", FromPhoneNumber);
    params.put("ToPhoneNumber", ToPhoneNumber);
    // The signature input joins the private key, the request id, the sender and the receiver in
    // that order, with no separator. Changing the order or either number changes the signature.
    String secretKey = SignatureHelper.sign(BlueseaApplication.getKeys().getPrivate_key() + 
      BlueseaApplication.getKeys().getRequestid() + FromPhoneNumber + ToPhoneNumber);
    params.put("Scretkey", secretKey);
    
    // The same callback goes to the RewardCallback wrapper and to execute. Its onStart shows the
    // progress dialog.
    new RewardRequest(task, params, new RewardCallback(task, callback)).execute(callback);
  }
  
  final class HomePagerAdapter
    extends BasePagerAdapter
    implements IconPagerAdapter
  {
    // Builds the four tab pages: home list, account, history, setup
    public HomePagerAdapter(Context context)
    {
      Activity_Home.this.pageViews = new ArrayList<LinearLayout>();
      Activity_Home.this.pageViews.add(new Listview_Home_Expand(context, Activity_Home.this, 1));
      Activity_Home.this.pageViews.add(new Layout_Account(context, Activity_Home.this));
      Activity_Home.this.pageViews.add(new Layout_History(context, Activity_Home.this));
      Activity_Home.this.pageViews.add(new Layout_Setup(context, Activity_Home.this));
    }
    
    public final void removeItemView(View view, Object object)
    {
      ((ViewPager)view).removeView((LinearLayout)object);
    }
    
    /**
     * The same LinearLayout instance is added each time a position is shown. Because the view
     * itself is returned as the key, isViewFromObject can compare by identity.
     */
    public final Object addItemView(View view, int position)
    {
      View page = Activity_Home.this.pageViews.get(position);
      ((ViewPager)view).addView(page);
      return page;
    }
    
    /**
     * The view is removed by its position in pageViews, not through the object argument. The page
     * stays in the list for reuse.
     */
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView(Activity_Home.this.pageViews.get(position));
    }
    
    public final boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
    
    public final int getItemPosition(Object object)
    {
      return super.getItemPosition(object);
    }
    
    /**
     * The position is reduced modulo the four titles, so position 5 gives index 1. getIconResId
     * has no such reduction and indexes tabIcons directly.
     */
    public final CharSequence getPageTitle(int position)
    {
      return Activity_Home.this.titles[position % Activity_Home.this.titles.length];
    }
    
    public final int getIconResId(int position)
    {
      return Activity_Home.this.tabIcons[position];
    }
    
    /**
     * The count comes from titles, so titles, tabIcons and pageViews must all keep four entries
     * for the lookups above to stay in range.
     */
    public final int getCount()
    {
      return Activity_Home.this.titles.length;
    }
  }
}
