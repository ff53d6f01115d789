/*
 * Lets the user submit a referrer's phone number to the server. onCreate wires the back and submit
 * buttons to the shared onClick handler. On submit, onClick checks the input length and builds an
 * "inviteFriend" request carrying the current user id and the number. An ApiCallback then drives a
 * modal progress dialog and reacts to the server's code and message, closing the screen only on
 * code 0.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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
import unnamed.HttpRequestTask.InviteCallback;
import unnamed.HttpRequestTask.InviteRequest;
import unnamed.RequestParams;

public class Activity_Invite extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate and read in onClick, so a click relies on onCreate having run first.
     */
    private EditText phoneNumberInput;

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_man_invite);

		// The back button shares this class's onClick handler, where its id selects the finish
		// branch.
		final ImageButton backButton= (ImageButton) this.findViewById(R.id.banner_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		((TextView) this.findViewById(R.id.banner_text)).setText("Người giới thiệu");
        
        final ImageButton inviteButton = (ImageButton) this.findViewById(R.id.activity_invite_button);
        inviteButton.setOnClickListener(this);
        phoneNumberInput = (EditText) this
                .findViewById(R.id.activity_invite_edittext_numberphone);
        
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			finish();
			return;
		case R.id.activity_invite_button:
			// The input is trimmed before the length check, so padding spaces never count. A
			// 9-character entry is rejected and a 10-character one passes, and nothing checks that
			// the characters are digits.
			final String phoneNumber = this.phoneNumberInput.getEditableText().toString().trim();
			if(phoneNumber.length() < 10) {
				DialogHelper.showMessage(this, "Số điện thoại bạn nhập không đúng");
				return;
			}
			final String cmd = "inviteFriend";
			// Holds the comma-joined key names "UserId,PhoneNumber", which match the two value
			// keys put into the parameters below.
			String params = "UserId"+","+"PhoneNumber"; 
 
			final HttpRequestTask requestTask = new HttpRequestTask(this.getBaseContext());
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Đang tải dữ liệu...");
			// The dialog cannot be cancelled, so the user cannot dismiss it while the request is
			// running.
			progress.setCancelable(false);
			final ApiCallback callback = new ApiCallback() {

				@Override
				public void onSuccess(final Object response) {
					try{
						// The cast assumes a JSONObject response. A wrong type or a missing "code"
						// or "message" key throws, and the catch below only prints the error.
						JSONObject jsonObject = (JSONObject) response;
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						
						// Code 0 closes the screen after a toast. Any other code shows the
						// server's message and keeps the screen open for another try.
						if(code == 0){
							Toast.makeText(Activity_Invite.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(Activity_Invite.this.getBaseContext(), message, Toast.LENGTH_LONG).show();					
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// This runs after the try/catch, so the dialog closes even when parsing fails.
					progress.dismiss();
				}
				@Override
				public void onFinish() {
					progress.dismiss();
				}
				@Override
				public void onStart() {
					progress.show();
				}
			};
 
			final RequestParams parameters = new RequestParams();
			parameters.put("cmd", cmd);
			parameters.put("params",params);
			// The user id is converted to a string from whatever AppState holds at click time.
			parameters.put("UserId", ""+AppState.userId);
			parameters.put("PhoneNumber", phoneNumber);
 
			// The same callback object is passed both to the InviteCallback wrapper and to
			// execute.
			new InviteRequest(requestTask, parameters, new InviteCallback(requestTask, callback)).execute(callback);
			break;
		}	
	}


}
