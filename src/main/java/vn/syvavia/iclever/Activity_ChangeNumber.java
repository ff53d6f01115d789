/*
 * Screen where the signed-in user changes their password. onClick runs three checks in order and
 * shows only the first failure. The old password must match AppState.password, and both new
 * entries must be longer than five characters and equal. It then sends a changePassword request
 * through RequestExecutor. The ApiCallback shows a progress dialog while the request runs; on code
 * 0 it stores the new password and closes the screen.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.CallbackWrapper;
import unnamed.HttpRequestTask.RequestExecutor;
import unnamed.RequestParams;

public class Activity_ChangeNumber extends Activity implements OnClickListener {

	TextView currentNumberText;
	private ImageButton	loginButton;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.layout_change_number);
		
		loginButton 					= (ImageButton) findViewById(R.id.activity_change_number_login);
		newPasswordInput				= (EditText) findViewById(R.id.activity_change_number_pass_1);
		confirmPasswordInput			= (EditText) findViewById(R.id.activity_change_number_pass_2);
		oldPasswordInput				= (EditText) findViewById(R.id.activity_change_number_pass_old);

		loginButton						.setOnClickListener(this);
		
		// Banner back
		ImageButton back					= (ImageButton) findViewById(R.id.banner_back);
		back	.setOnClickListener(this);
		back	.setVisibility(View.VISIBLE);
		
		// Banner text
		TextView bannerTxt = ((TextView) findViewById(R.id.banner_text));
		bannerTxt.setText("Thay đổi mật khẩu");
	}
    @Override
    public void onStart()
    {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
        
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			finish();
			break;
		// Login
		case R.id.activity_change_number_login:

			// Inputs are trimmed, so leading and trailing spaces count toward neither the length
			// check nor the comparisons.
			final String oldPassword			= oldPasswordInput.getEditableText().toString().trim();
			final String newPassword			= newPasswordInput.getEditableText().toString().trim();
			final String confirmPassword		= confirmPasswordInput.getEditableText().toString().trim();
			
			// Compared against the in-memory AppState.password, not against the server.
			if (!oldPassword.equals(AppState.password)) {
				DialogHelper.showMessage(this, "Bạn nhập mật khẩu cũ không đúng");
			}
			else if(newPassword.length() <= 5 || confirmPassword.length() <=5)
			{
				// The check rejects lengths up to five, so a six-character entry such as "abcdef"
				// passes.
				DialogHelper.showMessage(this, "Mật khẩu mới phải lớn hơn 6 ký tự");
			}
			else if (!newPassword.equals(confirmPassword)) {
				DialogHelper.showMessage(this, "Mật khẩu mới không trùng nhau");
			}
			else {
				
				final HttpRequestTask httpRequest = new HttpRequestTask(getBaseContext());
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("Đang tải dữ liệu...");
				// The dialog cannot be cancelled, so the screen stays blocked until onFinish or
				// onSuccess dismisses it.
				dialog.setCancelable(false);
				
				ApiCallback callback = new ApiCallback() {
					@Override
					public void onStart() {
						dialog		.show();
					}

					@Override
					public void onFinish() {
						dialog		.dismiss();
					}
					
					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject json = (JSONObject) result;
							// Code 0 means success; any other code shows the server's message and
							// leaves the screen open for another try.
							int code = json.getInt("code");
							String message = json.getString("message");
							if( code == 0) 
							{
								AppState.adReady = true;
								Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
								// The new password is saved under the "verify" preference and in
								// AppState.password, so a later old-password check on this screen
								// compares against it.
								DialogHelper.savePref("verify", newPassword, Activity_ChangeNumber.this);
								AppState.password= newPassword;
								if (currentNumberText != null)
									currentNumberText.setText("Số điện thoại hiện tại: " + AppState.phone);
								finish();
							}
							else
							{
								DialogHelper.showMessage(Activity_ChangeNumber.this, message);
							}
						} 
						catch (Exception e) 
						{
							// If the result is not a JSONObject, or lacks "code" or "message", the
							// error is only printed and the dialog below is still dismissed.
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				};
				RequestParams params = new RequestParams();
				params.put("cmd", "changePassword");
				// "params" names the parameters that follow, comma-separated, in the order they
				// are put.
				params.put("params", "UserId,OldPassword,NewPassword");
				// userId is concatenated with an empty string so it is put as a String.
				params.put("UserId", AppState.userId + "");
				params.put("OldPassword", oldPassword);
				params.put("NewPassword", newPassword);
				new RequestExecutor(httpRequest, params, new CallbackWrapper(httpRequest, callback)).execute(callback);
			}
			break;

		default:
			break;
		}
	}  
}
