/*
 * Binds MyHisItem entries to list_his_row2 rows that show a title, a creation time, a price and a
 * thumbnail. Thumbnails load through the loader from ImageLoader.getInstance(). The constructor
 * sets up that loader with placeholder images, memory and disk caching and a rounded displayer,
 * and re-applies the configuration on every construction. HistoryImageListener then animates each
 * image URI the first time it finishes loading.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vn.ralroto.iclever.entity.MyHisItem;
import vn.syvavia.iclever.R;

/**
 * Custom adapter to display payment history list
 *
 */
public final class HistoryListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MyHisItem> data;
	/**
	 * This adapter's own, so every instance uses the inflater of its own activity.
	 */
	private LayoutInflater inflater=null;

	protected ImageLoader imageLoader;
	private ImageLoadingListener displayListener;
	private DisplayImageOptions displayOptions;

	/**
	 * Constructor
	 */
	public HistoryListAdapter(Activity a, ArrayList<MyHisItem> d) {
		activity = a;
		data=new ArrayList<MyHisItem>();
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initialize image loader
		imageLoader = ImageLoader.getInstance();
		displayListener = new HistoryImageListener();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Which drawable shows: ic_stub while a thumbnail loads, ic_empty when the icon URI is
		// empty, ic_error when loading fails.
		builder.imageResOnLoading = R.drawable.ic_stub;
		builder.imageResForEmptyUri = R.drawable.ic_empty;
		builder.imageResOnFail = R.drawable.ic_error;
		builder.cacheInMemory = true;
		builder.cacheOnDisk = true;
		builder.considerExifParams = true;
		// Caching in memory and on disk lets a thumbnail scrolled back into view come from cache.
		// Passing 10 to RoundedBitmapDisplayer rounds the drawn bitmap's corners.
		this.displayOptions = builder.displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// LIFO ordering loads the newest requests first, which favours the rows just scrolled into
		// view. Disk cache files are named by the URI hash code.
		ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigurationBuilder(this.activity)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Each new adapter re-applies the same config to the loader returned by ImageLoader.getInstance().
		imageLoader.init(config);
	}

	/**
	 * Get view count
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Get view
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_his_row2, null);

		ImageView thumbnail = (ImageView) vi.findViewById(R.id.his_thumbnail);
		TextView title = (TextView) vi.findViewById(R.id.his_title);
		TextView time = (TextView) vi.findViewById(R.id.his_time);
		TextView money = (TextView) vi.findViewById(R.id.his_money);

		try {
			MyHisItem item =data.get(i);
			title.setText(item.getTitle());
			// The price is shown as getPriceUser() followed by " VND"; for example, 20000 shows as
			// "20000 VND".
			money.setText(item.getPriceUser() + " VND");
			time.setText(item.getCreateDate());

			// load image
			this.imageLoader.displayImage(item.getIcon(), thumbnail, this.displayOptions, displayListener);

		} catch (Exception e) {
			// Any failure, such as a position past the end of the list, is printed, and the row
			// still comes back half-filled.
			e.printStackTrace();
		}
		return vi;
	}

	/**
	 * History image listener
	 */
	static final class HistoryImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so one record of shown URIs serves every HistoryImageListener
		 * and can take completions from loader threads. It only grows.
		 */
		static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not yet in the list is animated and then added. A repeat load of the
				// same image, for example after scrolling back, appears without animation.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					ViewAnimator.animate(imageView,500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
