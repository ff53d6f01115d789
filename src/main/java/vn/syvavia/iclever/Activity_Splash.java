/*
 * Start-up screen that restores the saved login, registers the device for push messages, fetches
 * the server config and then either forces an update, shows a choice between log in and register,
 * or logs in automatically. onCreate reads the saved phone, password and user id into the static
 * AppState and sends the config request, whose callback decides which path runs next. verifyLogin
 * is shared by the automatic login and the login button; on success it saves the credentials and
 * moves to Activity_Home. onClick switches visibility between the choice panel (layout1), the
 * login panel and the register panel, so only one of them is meant to be visible at a time.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bluesea.entity.BlueseaApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiRequest;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.GcmConfig;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.ConfigCallback;
import unnamed.HttpRequestTask.ConfigRequest;
import unnamed.HttpRequestTask.VerifyCallback;
import unnamed.HttpRequestTask.VerifyRequest;
import unnamed.NoOpCallbacks;
import unnamed.NoOpCallbacks.ErrorFailureListener;
import unnamed.NoOpCallbacks.ErrorSuccessListener;
import unnamed.RequestParams;
import unnamed.ServerRegistrar;

/**
 * The activity is the click listener for every button and text link on the splash screen, and
 * onClick tells them apart by view id.
 */
public class Activity_Splash extends Activity implements View.OnClickListener  {

	/**
	 * Kept as fields because the connection dialog's retry button checks connectivity with both
	 * managers long after onCreate has returned.
	 */
	ConnectivityManager connectivityManager;
	TelephonyManager telephonyManager;

	ProgressBar progressBar;
	ImageView bannerImage;

	private ImageView registerButton1;
	private ImageView loginButton1;
	private ImageView loginButton;
	private ImageView registerButton;
	private EditText registerPhoneEdit;
	private TextView forgotPassText;
	private TextView loginBackText;
	private TextView registerBackText;
	EditText phoneEdit;
	private EditText passwordEdit;
	/**
	 * layout1 is the panel with the two choices, and loginLayout and registerLayout are the two
	 * forms that replace it.
	 */
	LinearLayout layout1;
	LinearLayout registerLayout;
	LinearLayout loginLayout;
	ImageView banner2Image;

	/**
	 * Reports the screen start to the analytics tracker; onStop reports the matching stop, so the
	 * two calls must stay paired.
	 */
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
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
	
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


		// The saved values are loaded into AppState before the config request is sent, because its
		// callback reads AppState.phone and AppState.password to decide whether to log in
		// automatically.
		AppState.imei = DialogHelper.readDeviceId(telephonyManager);
		AppState.phone =  DialogHelper.readPref(
				"NUMBERPHONE", Activity_Splash.this);
		AppState.userId = DialogHelper.readPref("Id",	Activity_Splash.this);
		AppState.password =  DialogHelper.readPref("verify", Activity_Splash.this);
		String deviceId = AppState.imei;
		// If no registration id is stored yet, registration is requested with the sender id
		// currently in GcmConfig and the id is read again; the value passed to ServerRegistrar is
		// whatever that second read returns.
		String gcmRegId = GCMRegistrar.getRegistrationId(Activity_Splash.this);
		if (gcmRegId.equals("")) {
			GCMRegistrar.register(Activity_Splash.this, GcmConfig.senderId); // senderId o day 
			gcmRegId = GCMRegistrar.getRegistrationId(Activity_Splash.this);
		}
		ServerRegistrar.register(getBaseContext(), gcmRegId, deviceId);

		bannerImage = (ImageView) this.findViewById(R.id.splash_banner);		
		banner2Image = (ImageView) this.findViewById(R.id.splash_banner2);
		loginLayout = (LinearLayout) this.findViewById(R.id.splash_login);
		registerLayout = (LinearLayout) this.findViewById(R.id.layout_splash_register_layout);
		layout1 = (LinearLayout) this.findViewById(R.id.splash_layout_1);
		loginButton1 = (ImageView) this.findViewById(R.id.splash_login_1_button_login);
		loginButton = (ImageView) this.findViewById(R.id.splash_login_button_login);
		registerButton1 = (ImageView) this.findViewById(R.id.splash_login_1_button_register);		
		registerButton = (ImageView) this.findViewById(R.id.layout_splash_register_button_register);
		
		
		loginButton1.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton1.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		passwordEdit = (EditText)this.findViewById(R.id.splash_login_edittext_pass);
		phoneEdit = (EditText) this.findViewById(R.id.splash_login_edittext_numberphone);
		registerPhoneEdit = (EditText) this.findViewById(R.id.layout_splash_register_numberphone);

		loginBackText = (TextView) this.findViewById(R.id.splash_login_back);
		forgotPassText = (TextView) this.findViewById(R.id.splash_login_1_quen_pass);
		registerBackText = (TextView) this.findViewById(R.id.layout_splash_register_back);

		loginBackText.setOnClickListener(this);
		forgotPassText.setOnClickListener(this);
		registerBackText.setOnClickListener(this);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);

		// The main banner stays hidden until the config reply shows that the choice panel is
		// needed.
		bannerImage.setVisibility(View.GONE);

		//Check ket noi
		if(DialogHelper.isNetworkAvailable(Activity_Splash.this)) //da kt kn mang
		{

			//Lay config tu he thong, va kieu tra ket qua
			HttpRequestTask requestTask = new HttpRequestTask(getBaseContext());
			// onStart shows the progress bar, and onSuccess hides it after its try/catch, so it
			// hides whether parsing works or throws.
			ApiCallback callback = new ApiCallback(){
				@Override
				public void onSuccess(Object obj) {
					//parse ket qua
					JSONObject rsObject;
					try {
						System.out.println("data get config: " + obj.toString());
						rsObject = (JSONObject) obj;
						// Only code 0 is treated as success; any other code shows the server's
						// message, and the screen is left without a panel.
						int code = rsObject.getInt("code");
						if(code==0){
							JSONObject data = rsObject.getJSONObject("data");
							AppState.forgotPassSyntax = data.getString("SyntaxSMSForgotPass");
							AppState.version = data.getInt("version");
							AppState.appUrl = data.getString("urlApp");
							AppState.updateDescription = data.getString("DescriptionUpdate");
							JSONObject applicationInfo = data.getJSONObject("applicationInfo");
							String senderId = applicationInfo.getString("sender_id");
							// A sender id of three characters or fewer is ignored. A longer id
							// replaces GcmConfig.senderId only for later registrations, because
							// the registration in onCreate has already run with the old value.
							if(senderId.length() > 3){
								GcmConfig.senderId = senderId;
							}

							// The server version is compared with 3. For example, version 4 opens
							// the update dialog, whose only button closes this screen and opens
							// urlApp in a viewer, while version 3 or lower goes on to the login
							// check.
							if(AppState.version > 3){
								DialogInterface.OnClickListener updateAction =
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {

												finish();
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(AppState.appUrl));
												startActivity(intent);
											}
										};
								showUpdateDialog(Activity_Splash.this, AppState.updateDescription, "Đồng ý", updateAction, false);
							}else{
								// A saved phone shorter than six characters counts as no saved
								// login, so the choice panel is shown. For example, "0912345678"
								// has 10 characters and leads to the automatic login instead.
								if(AppState.phone.length() < 6){
									banner2Image.setVisibility(View.GONE);
									bannerImage.setVisibility(View.VISIBLE);
									layout1.setVisibility(View.VISIBLE);
								}else{
									// Connectivity is checked again here because the config reply
									// can arrive some time after the first check.
									if(DialogHelper.isNetworkAvailable(Activity_Splash.this)){// da kt kn mang
										verifyLogin(AppState.phone, AppState.password);
									}else{
										showConnectionError("Kết nối mạng có vấn đề, vui lòng kiểm tra lại!");
									}
								}
							}
						}else{
							String messageString = rsObject.getString("message");
							DialogHelper.showMessage(Activity_Splash.this, messageString );

						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progressBar.setVisibility(View.GONE);
					DialogHelper.showMessage(Activity_Splash.this, "Không kết nối được tới server, vui lòng kiểm tra lại kết nối");
				}

				@Override
				public void onStart() {
					progressBar.setVisibility(View.VISIBLE);
				}

			};

			RequestParams requestParams = new RequestParams();
			requestParams.put("cmd", "getConfig");
			// The same ApiCallback is wrapped in a ConfigCallback and also handed to execute.
			ConfigRequest request = new ConfigRequest(requestTask, requestParams, new ConfigCallback(requestTask, callback));
			request.execute(callback);


		}else{ //Chua kt ket noi
			// With no network at start-up, neither the config request nor the automatic login
			// runs; the user can only retry through the connection dialog or quit.
			showConnectionError("Kết nối mạng có vấn đề, vui lòng kiểm tra lại!");
		}

		//error report
		try{
			// An "ERROR" extra in the launching intent carries a crash text to send to the report
			// service.
			String errorReportString = getIntent().getStringExtra("ERROR");

			// Only texts longer than 20 characters are sent, so a null, empty or very short extra
			// is skipped.
			if(errorReportString != null && errorReportString.length() > 20 ){

				NoOpCallbacks errorReporter = new NoOpCallbacks();
				String _appname =getResources().getString(R.string.app_name);
				String _packagename = getPackageName();
				String _Brand = Build.BRAND;
				String _Device = Build.DEVICE;
				String _Model = Build.MODEL;
				String _Release = Build.VERSION.RELEASE;
				String _SDK = Build.VERSION.SDK;
				// Each query value is URL-encoded so that spaces, ampersands and line breaks in
				// the error text or device fields can't break the query string.
				String requestString = getString(R.string.report_base_url)+"/Service/ErrorService.asmx/sendError?_appname="+URLEncoder.encode(_appname)+"&_packagename="+URLEncoder.encode(_packagename)+
						"&_error="+URLEncoder.encode(errorReportString)+"&_Brand="+URLEncoder.encode(_Brand)+"&_Device="+URLEncoder.encode(_Device)
						+"&_Model="+URLEncoder.encode(_Model)+"&_Release="+URLEncoder.encode(_Release)+"&_SDK="+URLEncoder.encode(_SDK);
				ApiRequest sr = new ApiRequest(Request.Method.GET,requestString ,
						new ErrorSuccessListener(errorReporter), new ErrorFailureListener(errorReporter));
				// The report goes onto the application's shared Volley queue as a GET request. Its
				// listeners come from NoOpCallbacks, and any exception while building it is
				// printed and swallowed, so onCreate still finishes.
				BlueseaApplication.getInstance().getRequestQueue().add( sr );
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		//finish error report

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a dialog that can't be cancelled, offering to check the connection or to quit.
	 */
	final void showConnectionError(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Splash.this);
		builder.setMessage(message);
		builder.setCancelable(false);
		// "Kiểm tra" first shows a second dialog and then opens the system settings screen on top
		// of it, so that dialog is waiting when the user comes back.
		builder.setPositiveButton("Kiểm tra", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(Activity_Splash.this);
				builder1.setMessage("Bạn có muốn tiếp tục sử dụng ứng dụng?");
				builder1.setCancelable(false);
				builder1.setPositiveButton("Tiếp tục", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// If a connection is found, the app goes straight to Activity_Home without
						// a login call. If not, this method runs again and the dialogs start over.
						if(DialogHelper.checkConnectivity(telephonyManager, connectivityManager))
						{
							Intent homeIntent = new Intent(Activity_Splash.this, Activity_Home.class);

							Activity_Splash.this.finish();
							Activity_Splash.this.startActivity(homeIntent);

						}else{
							showConnectionError("Kết nối mạng có vấn đề, bạn vui lòng kiểm tra lại kết nối");
						}

					}
				});
				builder1.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Activity_Splash.this.onDestroy();
						Activity_Splash.this.finish();

					}
				});
				
				builder1.show();
				startActivity(new Intent (Settings.ACTION_SETTINGS));
			}
		});
		builder.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Activity_Splash.this.onDestroy();
				Activity_Splash.this.finish();

			}
		});
		builder.show();

	}

	/**
	 * Logs in with the given phone and verification code through HttpRequestTask.login. The caller
	 * passes either the saved values or the form fields, and AppState and the saved preferences
	 * are only overwritten when the server accepts them.
	 */
	final void verifyLogin(final String phone, final String code) {

		HttpRequestTask requestTask = new HttpRequestTask(getBaseContext());
		final ProgressDialog progressDialog = new ProgressDialog(Activity_Splash.this);
		progressDialog.setMessage("Đang tải dữ liệu...");
		progressDialog.setCancelable(false);


		requestTask.login(phone, code, new ApiCallback(){
			
			@Override
			public void onSuccess(Object obj) {
				JSONObject rsObject;
				try {
					rsObject = (JSONObject) obj;
					int resultCode =  rsObject.getInt("code");
					// On code 0 the phone, code and returned user id are saved under the same keys
					// that onCreate reads. That lets the next start log in automatically, and this
					// screen is then replaced by Activity_Home.
					if(resultCode == 0){

						AppState.phone = phone;
						AppState.password = code;

						JSONObject info = rsObject.getJSONObject("info");
						AppState.userId = info.getString("Id");

						DialogHelper.savePref("Id",	AppState.userId, Activity_Splash.this);
						DialogHelper.savePref("verify", AppState.password,	Activity_Splash.this);
						DialogHelper.savePref("NUMBERPHONE",	AppState.phone, Activity_Splash.this);
						AppState.isFullInfo = info.getInt("IsFullInfo");
						AppState.openReward = rsObject.getInt("openReward");

						Intent homeIntent = new Intent(Activity_Splash.this, Activity_Home.class);

						Activity_Splash.this.finish();
						Activity_Splash.this.startActivity(homeIntent);
					}else{
						String messageString = rsObject.getString("message");
						// On a rejected login, confirming the message hides the login form and
						// shows the choice panel with the main banner.
						DialogInterface.OnClickListener confirmAction =  new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								banner2Image.setVisibility(View.GONE);
								bannerImage.setVisibility(View.VISIBLE);
								layout1.setVisibility(View.VISIBLE);
								loginLayout.setVisibility(View.GONE);
							}
						};
						DialogHelper.showDialog(Activity_Splash.this, messageString, "Đồng ý", confirmAction, false);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both progress views are hidden after the try/catch, so a reply missing "info",
				// "IsFullInfo" or "openReward" still clears them.
				progressBar.setVisibility(View.GONE);
				progressDialog.dismiss();
			}

			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
				progressDialog.dismiss();
				// On a network failure, confirming shows the choice panel and banner but doesn't
				// change the login form's visibility.
				DialogInterface.OnClickListener confirmAction =  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						banner2Image.setVisibility(View.GONE);
						bannerImage.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.VISIBLE);
					}
				};
				DialogHelper.showDialog(Activity_Splash.this, "Không thể kết nối vào hệ thống, xin kiểm tra lại kết nối mạng và thử lại", "Đồng ý",  confirmAction, false);
			}

			@Override
			public void onStart() {
				// The progress dialog was set not cancellable, so it blocks input until onSuccess
				// or onError dismisses it.
				progressDialog.show();
				progressBar.setVisibility(View.VISIBLE);
			}
			
		});
	}

	/**
	 * Builds a titled update dialog that can't be cancelled with the back key, so its single
	 * button, which runs confirmAction, is the only way out.
	 */
	public static void showUpdateDialog(Activity owner,
			String message, String confirmLabel,
			DialogInterface.OnClickListener confirmAction,boolean isCancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(	owner);
		builder.setTitle("Vui lòng cập nhật phiên bản mới của ứng dụng");
		builder.setCancelable(false);

		builder.setMessage(message);
		builder.setPositiveButton(confirmLabel, confirmAction);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Only the ids registered in onCreate reach this switch; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.splash_login_1_button_login:
		{
			layout1.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.splash_login_button_login:
		{			
			// The login button reads the phone and code from the login form, trimmed at both ends.
			String phoneNumber = phoneEdit.getEditableText().toString().trim();
			String verifyCodeString = passwordEdit.getEditableText().toString().trim();
			// The code must have at least six characters after trimming. The phone field isn't
			// length-checked here, so an empty phone is still sent to verifyLogin.
			if(verifyCodeString.length() < 6)
			{
				DialogHelper.showMessage(this, "Bạn nhập mã xác nhận không đúng");
				return;
			}
			verifyLogin(phoneNumber, verifyCodeString);
			break;
		}
		case R.id.splash_login_1_button_register:
		{
			layout1.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.layout_splash_register_button_register:
		{
			// Final because the success callback writes this number into the login form.
			final String phoneNumber = registerPhoneEdit.getEditableText().toString().trim();
			// A phone with fewer than 10 characters after trimming is rejected before any request,
			// e.g. "091234567" (9 characters) shows the error while "0912345678" goes through.
			if(phoneNumber.length() < 10)
			{
				DialogHelper.showMessage(this, "Bạn nhập số điện thoại không đúng");
				return;
			}
			HttpRequestTask requestTask = new HttpRequestTask(getBaseContext());
			final ProgressDialog progressDialog = new ProgressDialog(Activity_Splash.this);
			progressDialog.setMessage("Đang tải dữ liệu...");
			progressDialog.setCancelable(false);
			
			ApiCallback callback = new ApiCallback() {
				
				@Override
				public void onSuccess(Object obj) {
					try {
						JSONObject rsObject;
						rsObject = (JSONObject) obj;
						int code =  rsObject.getInt("code");
						String message =  rsObject.getString("message");
						// On success the server's message is shown as a toast and the login form
						// opens with the phone already filled in, so the user only has to type the
						// code they receive.
						if(code == 0)
						{
							Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
							registerLayout.setVisibility(View.GONE);
							loginLayout.setVisibility(View.VISIBLE);
							phoneEdit.setText(phoneNumber);
						}
						else{
							DialogHelper.showMessage(Activity_Splash.this, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressBar.setVisibility(View.GONE);
					progressDialog.dismiss();
				}
				
				@Override
				public void onError() {
					progressBar.setVisibility(View.GONE);
					progressDialog.dismiss();
					DialogHelper.showMessage(Activity_Splash.this, "Không kết nối được tới server, vui lòng kiểm tra lại kết nối");
				}
				
				@Override
				public void onStart() {
					progressDialog.show();
					progressBar.setVisibility(View.VISIBLE);
				}
			};
			
			// The request asks the server for a verification code. The "params" entry names
			// "PhoneNumber" as the parameter, and the number itself is sent under that key.
			RequestParams requestParams = new RequestParams();
			requestParams.put("cmd", "getVerifyCode");
			requestParams.put("params", "PhoneNumber");
			requestParams.put("PhoneNumber", phoneNumber);

			VerifyRequest verifyRequest = new VerifyRequest(requestTask, requestParams, new VerifyCallback(requestTask, callback));
			verifyRequest.execute(callback);
			
			
			break;
		}
		case R.id.splash_login_back:
		{
			loginLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.layout_splash_register_back:
		{
			registerLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			break;
		}
		// The forgot-password link shows AppState.forgotPassSyntax, which is only filled in when
		// the config reply succeeds.
		case R.id.splash_login_1_quen_pass:
		{
			DialogHelper.showAlert(this, AppState.forgotPassSyntax,false);
			break;
		}
		default:
			break;
		}

	}
}
