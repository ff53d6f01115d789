package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loader: Universal Image Loader's singleton, showing into {@link ImageViewAware}.
 */
public final class ImageLoader {
	/**
	 * volatile so that getInstance's double-checked creation publishes a fully built object.
	 */
	private static volatile ImageLoader instance;
	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
	}

	/**
	 * Only the first configuration takes effect; later calls keep it.
	 */
	public void init(ImageLoaderConfig config) {
		// Must run before displayImage, because the library refuses to display before it is
		// configured.
		loader.init(config.configuration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		// Each call wraps the view anew; the library follows the view itself, not the wrapper.
		loader.displayImage(uri, new ImageViewAware(imageView), options.options, listener);
	}
}
