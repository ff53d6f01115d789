package vn.syvavia.iclever;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows one web page under a banner with a back button. TYPE 0 is the FAQ, 1 the about page, 3 the
 * contact page and 4 the address in the LINK extra; TITLE goes to the banner.
 */
public class Activity_Webview extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		// The back button is made visible here, and tapping it only finishes this screen (see
		// onClick).
		ImageButton back = (ImageButton) findViewById(R.id.banner_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);

		String title = getIntent().getStringExtra("TITLE");
		String url = null;
		// A missing TYPE counts as 0, the FAQ. Any TYPE not listed leaves url null: the banner
		// shows TITLE alone and the WebView loads nothing.
		switch (getIntent().getIntExtra("TYPE", 0)) {
		case 0:
			url = getString(R.string.page_faq_url);
			if (title == null) title = "FAQ";
			break;
		case 1:
			url = getString(R.string.page_about_url);
			if (title == null) title = "Giới thiệu ứng dụng";
			break;
		case 3:
			url = getString(R.string.page_contact_url);
			if (title == null) title = "Liên hệ";
			break;
		// TYPE 4 has no fallback title, so the banner shows TITLE as given, which may be null.
		case 4:
			url = getIntent().getStringExtra("LINK");
			break;
		}
		((TextView) findViewById(R.id.banner_text)).setText(title);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links inside the page open here rather than in the browser.
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The tracker's start and stop calls are kept in step with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			finish();
			break;
		}
	}
}
