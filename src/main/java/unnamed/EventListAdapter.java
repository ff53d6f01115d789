/*
 * Binds Event entries to list_row_event rows that show only the title. The constructor also builds
 * image display options and a loader configuration and applies them to the loader from
 * ImageLoader.getInstance(). The configuration is not held per adapter: every constructor call
 * re-initialises that same loader.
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

import vn.ralroto.iclever.entity.Event;
import vn.syvavia.iclever.R;

/**
 * Custom adapter to display event list
 */
public final class EventListAdapter extends BaseAdapter {
	/**
	 * This adapter's own, so each instance uses its own activity's inflater and no other adapter
	 * replaces it.
	 */
	private LayoutInflater inflater=null;
	protected ImageLoader imageLoader;
	private ImageLoadingListener displayListener;
	private DisplayImageOptions displayOptions;
	private Activity activity;
	private ArrayList<Event> data;

	/**
	 * Constructor
	 */
	public EventListAdapter(Activity a, ArrayList<Event> list) {
		activity = a;
		data=new ArrayList<Event>();
		this.data=list;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initialize image loader
		imageLoader = ImageLoader.getInstance();
		displayListener = new EventImageListener();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Placeholders: ic_stub while loading, ic_empty for an empty URI, ic_error when loading
		// fails.
		builder.imageResOnLoading = R.drawable.ic_stub;
		builder.imageResForEmptyUri = R.drawable.ic_empty;
		builder.imageResOnFail = R.drawable.ic_error;
		builder.cacheInMemory = true;
		builder.cacheOnDisk = true;
		builder.considerExifParams = true;
		// Images are cached in memory and on disk, drawn through RoundedBitmapDisplayer with 10 as
		// its argument, and decoded as ARGB_8888.
		this.displayOptions = builder.displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// LIFO means the most recently queued image request runs first. HashCodeFileNameGenerator
		// names disk cache files by the hash code of each image URI.
		ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigurationBuilder(this.activity)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// The loader from ImageLoader.getInstance() is configured here on every construction, so each new adapter
		// re-applies the same settings to it.
		imageLoader.init(config);
	}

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
			vi = inflater.inflate(R.layout.list_row_event, null);

		TextView title = (TextView) vi.findViewById(R.id.his_title);
		// A bad position or null event is caught here, and the row is returned with whatever title
		// it last held.
		try {

			Event item =data.get(i);
			title.setText(item.getTitle());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

	/**
	 * Event image listener
	 */
	static final class EventImageListener extends SimpleImageLoadingListener {
		/**
		 * The list is static, so every EventImageListener shares it, and it is synchronized
		 * because completions can arrive from several threads. It only grows, holding each
		 * distinct URI once.
		 */
		static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// ViewAnimator.animate runs only the first time a URI finishes loading. A later
				// load of the same URI, even into another row, shows the image without it.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					ViewAnimator.animate(imageView,500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
