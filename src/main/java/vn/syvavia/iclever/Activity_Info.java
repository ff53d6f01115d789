/*
 * Collects the user's area, gender and birth year and submits them with the stored user id and
 * password. Creation starts a getListArea request: the callback's onStart creates lsArea and its
 * onSuccess fills it with Area entries, which the area picker then lists. Picking an area stores
 * its region id and picking a gender stores the dialog index, but the year picker only writes
 * text, which is parsed when the submit button is pressed. Submission needs all three values to
 * differ from -1 and finishes the activity when the server returns code 0.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.AreaListCallback;
import unnamed.HttpRequestTask.AreaListRequest;
import unnamed.HttpRequestTask.ChangeInfoCallback;
import unnamed.HttpRequestTask.ChangeInfoRequest;
import unnamed.JsonMapper;
import unnamed.RequestParams;

import vn.ralroto.iclever.entity.Area;

public class Activity_Info
  extends Activity
  implements View.OnClickListener
{
  private TextView areaView;
  TextView genderView;
  private TextView ageView;
  /**
   * -1 marks a value not yet chosen, and the submit handler checks all three fields against it.
   */
  private int areaId = -1;
  int genderId = -1;
  private int birthYear = -1;
  /**
   * This is assigned only in the area callback's onStart, so showAreaDialog depends on that having
   * run before the area field is tapped.
   */
  ArrayList<Area> lsArea;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_info);
    this.areaView = ((TextView)findViewById(R.id.ac_info_area));
    this.genderView = ((TextView)findViewById(R.id.ac_info_gioi_tinh));
    this.ageView = ((TextView)findViewById(R.id.ac_info_age));
    ImageView button = (ImageView)findViewById(R.id.ac_info_button);
    this.areaView.setOnClickListener(this);
    this.genderView.setOnClickListener(this);
    button.setOnClickListener(this);
    this.ageView.setOnClickListener(this);
    HttpRequestTask task = new HttpRequestTask(getBaseContext());
    ApiCallback callback = new ApiCallback()
    {
      public final void onSuccess(Object response)
      {
        try
        {
          // The list is created in onStart and filled here. Until this runs, lsArea is empty or
          // partly filled.
          JSONObject json = (JSONObject)response;
          
          int code = json.getInt("code");
          if (code == 0)
          {
            JSONArray jarray = json.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++)
            {
              Area area = JsonMapper.fromJson(Area.class, 
                (JSONObject)jarray.get(i));
              Activity_Info.this.lsArea.add(area);
            }
          }
          else
          {
            String mess = json.getString("message");
            DialogHelper.showMessage(Activity_Info.this, mess);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      // On failure nothing is shown, and lsArea keeps whatever it already held.
      public final void onError() {}
      
      public final void onStart()
      {
        // The list is created here, before any area is added in onSuccess.
        Activity_Info.this.lsArea = new ArrayList<Area>();
      }
    };
    RequestParams params = new RequestParams();
    params.put("cmd", "getListArea");
    
    new AreaListRequest(task, params, new AreaListCallback(task, callback)).execute(callback);
  }
  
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
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.ac_info_button: 
      // Any text that is not an integer, including an empty field, makes birthYear -1 and so fails
      // the completeness check below.
      String year = this.ageView.getText().toString().trim();
      try
      {
        this.birthYear = Integer.parseInt(year);
      }
      catch (Exception ex)
      {
        this.birthYear = -1;
      }
      // If any one of the three values is missing, only a message is shown and no request is sent.
      if ((this.areaId == -1) || (this.birthYear == -1) || (this.genderId == -1))
      {
        DialogHelper.showMessage(this, "Bạn chưa hoàn thành đủ thông tin");
      }
      else
      {
        int AreaId = this.areaId;
        int Gender = this.genderId;
        int Year = this.birthYear;
        HttpRequestTask task = new HttpRequestTask(getBaseContext());
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Đang tải dữ liệu...");
        progressDialog.setCancelable(false);
        // The credentials are read from AppState at tap time. Concatenating with "" below sends a
        // null user id as the text "null".
        String UserID = AppState.userId;
        String Password = AppState.password;
        ApiCallback callback = new ApiCallback()
        {
          public final void onSuccess(Object response)
          {
            try
            {
              JSONObject json = (JSONObject)response;
              int code = json.getInt("code");
              String msg = json.getString("message");
              if (code == 0)
              {
                Toast.makeText(Activity_Info.this.getBaseContext(), "Bạn đã hoàn thành thông tin", Toast.LENGTH_SHORT)
                  .show();
                // Only code 0 closes the screen. Any other code shows the server's message and
                // leaves the form open for another try.
                Activity_Info.this.finish();
              }
              else
              {
                DialogHelper.showMessage(Activity_Info.this, msg);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // Dismissal sits outside the try block, so a malformed reply still removes the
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
        params.put("cmd", "changeInformation");
        params.put("params", "UserId,Password,AreaId,Gender,Year");
        params.put("UserId", UserID + "");
        params.put("Password", Password);
        params.put("AreaId", AreaId + "");
        params.put("Gender", Gender + "");
        params.put("Year", Year + "");
        
        new ChangeInfoRequest(task, params, new ChangeInfoCallback(task, callback)).execute(callback);
      }
      break;
    case R.id.ac_info_area: 
      showAreaDialog();
      break;
    case R.id.ac_info_age: 
      showYearDialog();
      break;
    case R.id.ac_info_gioi_tinh: 
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
      builder.setTitle("Giới tính:");
      final CharSequence[] items = { "Nam", "Nữ", "Khác" };
      // An initial selection of -1 leaves nothing checked. The chosen index 0, 1 or 2 becomes
      // genderId directly, so the order of items defines the value that is sent.
      builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialog, int which)
        {
          Activity_Info.this.genderId = which;
          Activity_Info.this.genderView.setText(items[which]);
          dialog.dismiss();
        }
      });
      builder.show();
    }
  }
  
  private void showAreaDialog()
  {
    // Until getListArea has answered with areas there is nothing to choose from.
    if (this.lsArea.isEmpty())
    {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    
    builder.setTitle("Khu vực:");
    String strItems = "";
    // Names are joined with ";;" separators and split again below, so each dialog position should
    // correspond to the same position in lsArea.
    for (int i = 0; i < this.lsArea.size(); i++) {
      strItems = strItems + this.lsArea.get(i).getName() + ";;";
    }
    // At least one name was added above, so there is a last ";;" to cut.
    CharSequence[] items = strItems.substring(0, strItems.length() - 2).split(";;");
    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialog, int which)
      {
        // The index which is used to look back into lsArea, so the region id and name come from
        // the same Area entry that was shown.
        Activity_Info.this.areaId = Activity_Info.this.lsArea.get(which).getRegionId();
        Activity_Info.this.areaView.setText(Activity_Info.this.lsArea.get(which).getName());
        dialog.dismiss();
      }
    });
    builder.show();
  }
  
  private void showYearDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    
    builder.setTitle("Năm sinh:");
    String strItems = "";
    // This builds 115 entries, from 2014 down to 1900, with the newest year first.
    for (int i = 2014; i >= 1900; i--) {
      strItems = strItems + i + ";;";
    }
    final CharSequence[] items = strItems.substring(0, strItems.length() - 2).split(";;");
    // Index 20 is 2014 − 20 = 1994 and is only pre-checked. ageView gets text only when the user
    // taps an entry, and birthYear is parsed from that text at submit.
    builder.setSingleChoiceItems(items, 20, new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialog, int which)
      {
        Activity_Info.this.ageView.setText(items[which]);
        dialog.dismiss();
      }
    });
    builder.show();
  }
}
