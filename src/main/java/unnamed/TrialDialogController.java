/*
 * Waits on a countdown, then parses a JSON string into TrialInfo and shows a trial dialog on the
 * activity. Nothing is shown unless status is "1". The type then picks the dialog: "2" gives a
 * message with try and back buttons, "1" gives an image dialog whose content is the image URL, and
 * "0" gives a message whose try button appears only when showTry is "1". Any other type shows
 * nothing. The activity field must be set before the timer finishes, because every dialog is built
 * on it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.widget.ImageView;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.syvavia.iclever.R;

public final class TrialDialogController {
	public Activity activity;

	/**
	 * A timer for displaying trial dialog
	 */
	public final class CountdownDialogTimer extends CountDownTimer {
		private String json;

		public CountdownDialogTimer(long time, long interval, String json) {
			super(15000, 15000);
			this.json = json;
		}

		@Override
		public void onFinish() {
			try {
				JSONObject response = new JSONObject(json);
				TrialParser parser = new TrialParser();
				TrialInfo info = parser.parse(response);

				DialogActions action = new DialogActions();
				// A missing field makes equals throw here. The outer catch then prints the error
				// and no dialog appears.
				if(info.status.equals("1")){
					if(info.type.equals("2")){
						// message dialog with a try button
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(info.title);
						builder.setMessage(info.content);
						builder.setCancelable(true);
						builder.setPositiveButton("Xem thử", new DialogActions$6(action, info, activity));
						builder.setNegativeButton("Trở lại", new DialogActions$7(action));
						builder.show();
					}else if(info.type.equals("1")){
						// image dialog, the content holds the image url
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						ImageView imageView = new ImageView(activity);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						UrlImageLoader loader = new UrlImageLoader(activity);
						String imageUrl = info.content;
						int stubId = R.drawable.ic_launcher222;
						try {
							String url = URLEncoder.encode(imageUrl).replace("%3A", ":").replace("%2F", "/").replace("+", "%20");
							loader.stubId = stubId;
							loader.imageViews.put(imageView, url);
							BitmapMemoryCache memoryCache = loader.memoryCache;
							Bitmap bitmap;
							// The memory cache is checked first. A cached entry whose get() yields
							// null is treated like a miss and loaded in the background.
							if(!memoryCache.cache.containsKey(url)){
								bitmap = null;
							}else{
								bitmap = memoryCache.cache.get(url).get();
							}
							if(bitmap != null){
								imageView.setImageBitmap(bitmap);
							}else{
								// load in background and show the stub meanwhile
								UrlImageLoader.ImageRequest request = loader.new ImageRequest(url, imageView);
								loader.executorService.submit(loader.new ImageLoadTask(request));
								// The stub appears at once, and the background task submitted just
								// above handles the real bitmap.
								imageView.setImageResource(stubId);
							}
						}catch(Exception e){}
						builder.setTitle(info.title);
						builder.setView(imageView);
						builder.setCancelable(true);
						imageView.setOnClickListener(new DialogActions$1(action, info, activity));
						builder.setPositiveButton("Đồng ý", new DialogActions$2(action, info, activity));
						builder.setNegativeButton("Trở lại", new DialogActions$3(action));
						builder.create();
						builder.show();
					}else if(info.type.equals("0")){
						// message dialog, try button only when enabled
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(info.title);
						builder.setMessage(info.content);
						builder.setCancelable(true);
						builder.setNegativeButton("Trở lại", new DialogActions$4(action));
						if(info.showTry.equals("1")){
							builder.setPositiveButton("Xem thử", new DialogActions$5(action, activity, info));
						}
						builder.show();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}
}
