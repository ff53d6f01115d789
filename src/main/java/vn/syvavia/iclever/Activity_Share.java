/*
 * Offers several ways to share a download link for the app, each started from one shared click
 * handler. onCreate wires the back button, four share icons and a fanpage button to onClick.
 * onClick matches the view id to its action. The Facebook icon opens a general text chooser, and
 * the email icon opens a chooser aimed at email clients. The SMS icon goes through SmsSender,
 * Twitter opens a tweet web intent, and the fanpage button starts FBLikeActivity for a result. The
 * analytics tracker is started and stopped alongside the activity's start and stop.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import unnamed.SmsSender;

public class Activity_Share extends Activity implements View.OnClickListener {


	/**
	 * After onCreate sets their listeners, these fields are read nowhere else in the class.
	 */
	private ImageView smsButton;
	private ImageView faceButton;
	private ImageView emailButton;
	private ImageView twitterButton;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_share);
		
		//header
		final ImageButton backButton= (ImageButton) this.findViewById(R.id.banner_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		((TextView) this.findViewById(R.id.banner_text)).setText("Chia sẻ bạn bè");		
		
		smsButton = (ImageView) findViewById(R.id.layout_share_sms);
		smsButton.setOnClickListener(this);
		
		faceButton = (ImageView) findViewById(R.id.layout_share_face);
		faceButton.setOnClickListener(this);
		
		
		emailButton = (ImageView) findViewById(R.id.layout_share_email);
		emailButton.setOnClickListener(this);
		
		twitterButton = (ImageView) findViewById(R.id.layout_share_twitter);
		twitterButton.setOnClickListener(this);
		
		((Button) findViewById(R.id.layout_share_like_fanpage)).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the Facebook branch uses this variable. The other branches declare their own
		// intents.
		Intent sendIntent;
		switch(v.getId()){
		case R.id.layout_share_face:
			// Despite the case name, this plain ACTION_SEND with type text/plain lets the user
			// pick any app that accepts text.
			sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Tải ứng dụng iClever tại:"+getResources().getString(R.string.share_link));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[Quan trọng]");

			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Chọn để gửi:"));
			break;
		
		case R.id.layout_share_email:
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// A single empty recipient is passed, so the user types the address in the email app.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
			intent.putExtra(Intent.EXTRA_TEXT, "Tải ứng dụng iClever tại:"+getResources().getString(R.string.share_link));
			// The message/rfc822 type narrows the chooser toward email clients rather than every
			// text handler.
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, "Choose an Email client :"));
			break;
		
		case R.id.layout_share_sms:
			// The message body is the share text, one space, then the link. The third argument is
			// an empty string.
			SmsSender.sendSms(this,
					getResources().getString(R.string.share_text)
					+ " "+getResources().getString(R.string.share_link),
					"");
			break;
		
		case R.id.layout_share_twitter:
			// The text and link resources are joined into the query string as they stand, with no
			// URL encoding applied.
			Uri uri = Uri.parse("https://twitter.com/intent/tweet?text="+getResources().getString(R.string.share_text)+" &url="+getResources().getString(R.string.share_link));
	        Intent goToTwitter = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(goToTwitter);
			break;
		case R.id.layout_share_like_fanpage: 
	        Intent toFanpageIntent = new Intent(this,FBLikeActivity.class);
	        // The extra "like" is set to false, and request code 1000 tags the result returned by
	        // FBLikeActivity.
	        toFanpageIntent.putExtra("like", false);
	        startActivityForResult(toFanpageIntent, 1000);
			break;
		case R.id.banner_back:
			finish();
			break;
		}		
	}
}
