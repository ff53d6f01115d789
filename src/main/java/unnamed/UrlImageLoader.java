/*
 * Downloads images on a pool of five threads and posts each result to the main thread for its
 * ImageView. An ImageRequest pairs a url with a view, and imageViews records the url each view
 * wants now. A task checks this before downloading and again before showing, so it drops work for
 * a view that has since been given another url. Successful downloads also go into memoryCache as
 * soft references, and a failed download shows stubId.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image by url in the background into an ImageView, showing the stub image if the load
 * fails.
 */
public final class UrlImageLoader {
	public int stubId;
	/** The url each view wants now. */
	public final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	public final BitmapMemoryCache memoryCache = new BitmapMemoryCache();
	public final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UrlImageLoader(Context context) {
	}

	public final class ImageRequest {
		public final String url;
		public final ImageView view;

		public ImageRequest(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		/**
		 * True when the view now wants no url or a different one. For example, a row moved from
		 * url a to url b makes the task for a return early.
		 */
		boolean isReused() {
			String wanted = imageViews.get(view);
			return wanted == null || !wanted.equals(url);
		}
	}

	public final class ImageLoadTask implements Runnable {
		private final ImageRequest request;

		public ImageLoadTask(ImageRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			if (request.isReused()) {
				return;
			}
			final Bitmap bitmap = download(request.url);
			if (bitmap != null) {
				memoryCache.cache.put(request.url, new SoftReference<Bitmap>(bitmap));
			}
			// Views may only be touched on the main thread, so the result is posted to a handler
			// on the main looper.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (request.isReused()) {
						return;
					}
					if (bitmap != null) {
						request.view.setImageBitmap(bitmap);
					} else {
						request.view.setImageResource(stubId);
					}
				}
			});
		}
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Thirty-second connect and read limits; a timeout throws, is caught below and gives
			// null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
