/*
 * Loads a fixed Facebook fanpage in a WebView and inspects every resource URL the page requests to
 * detect liking or unliking it. A like sends a signed likeFanpage request to the app's backend
 * with the user's phone number and shows the server's message in a progress-guarded flow. The
 * liked flag starts from the launching intent's "like" extra and goes back to the caller as
 * RESULT_OK when Back is pressed with no page history left.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bluesea.entity.BlueseaApplication;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.LikeFanpageCallback;
import unnamed.HttpRequestTask.LikeFanpageRequest;
import unnamed.RequestParams;
import unnamed.SignatureHelper;

public class FBLikeActivity extends Activity
{
	private WebView webView;
	/**
	 * Current like state, updated by URL detection and returned to the caller on exit.
	 */
	private boolean liked = false;
	/**
	 * Substrings searched for in loaded URLs to tell a like request from an unlike request.
	 */
	private final String fanMarker = "?fan&";
	private final String unfanMarker = "?unfan&";
	private final String fanpageUrl = 
			"http://m.facebook.com/291023004417774";
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fblike);
        Bundle data = getIntent().getExtras();
        // The caller must supply extras; the share screen passes false here.
        liked = data.getBoolean("like");
        
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The custom client is installed before loading, so onLoadResource sees every request the
        // page makes from the first one.
        webView.setWebViewClient(new FacebookWebViewClient());
        webView.loadUrl(fanpageUrl);
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Back walks the WebView history first; only when none is left does it return the like
    	// state and close.
    	if(!webView.canGoBack())
    	{
    		Intent data = getIntent();
        	data.putExtra("like", liked);      	
            setResult(RESULT_OK,data);
            finish();
    	}    	
		else
		{
			webView.goBack();
		}
    }

    class FacebookWebViewClient extends WebViewClient
    {
    	@Override
    	public void onFormResubmission(WebView view, Message dontResend,
    			Message resend) {
    		super.onFormResubmission(view, dontResend, resend);
    		Log.e("FacebookWebViewClient", "FacebookWebViewClient");
    	}
    	@Override
    	public void onLoadResource(WebView view, String url) {
    		super.onLoadResource(view, url);
    		
    		Log.e("onLoadResource", url);
    		
    		// All three checks are plain substring searches; the page id check limits detection to
    		// requests about this fanpage.
    		boolean isLikeFanpage = url.indexOf(fanMarker)>=0;
    		boolean isUnlikeFanpage = url.indexOf(unfanMarker)>=0;
    		boolean isTargetPage = url.indexOf("291023004417774")>=0;
    		if(isTargetPage)
    		{
    			// Each matching resource load starts a new backend request, so a page that reloads
    			// the like URL confirms it again.
    			if(isLikeFanpage)
        		{   
    				Log.i("like","liked");
    				liked = true;
    				HttpRequestTask task = new HttpRequestTask(
    	    				getBaseContext());
    	    		final ProgressDialog dialog = new ProgressDialog(FBLikeActivity.this);
    	    		dialog.setMessage("Đang xác nhận...");
    	    		dialog.setCancelable(false);
    	    		// Shows the progress dialog when the request starts and dismisses it on
    	    		// success or error; a missing or non-integer code or message throws, is only
    	    		// printed, and no message is shown.
    	    		ApiCallback callback = new ApiCallback() {
    					
    					@Override
    					public void onSuccess(Object result) {
    						try
    						{
    							JSONObject json = (JSONObject)result;
    							json.getInt("code");
    							String msg = json.getString("message");
    							DialogHelper.showMessage(FBLikeActivity.this, msg);
    						}
    						catch(Exception ex)
    						{
    							ex.printStackTrace();
    						}
    						dialog.dismiss();
    					}
    					
    					@Override
    					public void onError() {
    						dialog.dismiss();
    					}
    					
    					@Override
    					public void onStart() {
    						dialog.show();
    						
    					}
    				};
    				
    				RequestParams params = new RequestParams();
    				params.put("cmd", "likeFanpage");
    		        // "params" names the fields covered by the signature; Scretkey signs the
    		        // private key, request id and phone number joined in that order.
    		        params.put("params", "PhoneNumber,Scretkey");
    		        params.put("PhoneNumber", AppState.phone);
    		        params.put("Scretkey", SignatureHelper.sign(
    		        		BlueseaApplication.getKeys().getPrivate_key()+
    		        		BlueseaApplication.getKeys().getRequestid()+
    		        		AppState.phone));
    		        	        
    		        // The request gets the task, the parameters and a callback wrapping ours;
    		        // execute receives the same callback so it can report start, success and
    		        // error.
    		        LikeFanpageRequest api = new LikeFanpageRequest(task, params,
    		        		new LikeFanpageCallback(task,callback));
    		        api.execute(callback);
        		}
        		else if(isUnlikeFanpage)
        		{
        			Log.i("like","unliked");
        			liked = false;
        		}
    		}
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		Log.e("onPageFinished", "onPageFinished");
    	}
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    		Log.e("onPageStarted", "onPageStarted");
    	}
    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		Log.e("onReceivedError", "onReceivedError");
    	}
    	@Override
    	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    		super.onUnhandledKeyEvent(view, event);
    		Log.e("onUnhandledKeyEvent", "onUnhandledKeyEvent");
    	}
    	@Override
    	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    		Log.e("shouldOverrideKeyEvent", "shouldOverrideKeyEvent");
    		return super.shouldOverrideKeyEvent(view, event);
    	}
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		Log.e("shouldOverrideUrlLoading", url);
    		// Returning false lets the WebView load every URL itself, so navigation stays inside
    		// this screen.
    		return false;
    	}   
    }
}
