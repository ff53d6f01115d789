/*
 * Wraps Universal Image Loader's configuration so that every configuration built here downloads
 * through UrlImageDownloader. The nested builder passes each setting on to the library's builder
 * and returns itself for chaining. build turns the result into an ImageLoaderConfig, whose
 * configuration ImageLoader.init hands to the library.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Configuration for {@link ImageLoader}: Universal Image Loader's, downloading with
 * {@link UrlImageDownloader}.
 */
public final class ImageLoaderConfig {
	final ImageLoaderConfiguration configuration;

	private ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class ImageLoaderConfigurationBuilder {
		private final ImageLoaderConfiguration.Builder builder;

		public ImageLoaderConfigurationBuilder(Context context) {
			// The downloader is set here in the constructor, so no chain of calls can leave it
			// out.
			builder = new ImageLoaderConfiguration.Builder(context).imageDownloader(new UrlImageDownloader(context));
		}

		public ImageLoaderConfigurationBuilder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public ImageLoaderConfigurationBuilder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/**
		 * Forwards to the library's disk cache file name setting, under the older "disc" spelling.
		 */
		public ImageLoaderConfigurationBuilder discCacheFileNameGenerator(FileNameGenerator generator) {
			builder.diskCacheFileNameGenerator(generator);
			return this;
		}

		public ImageLoaderConfigurationBuilder tasksProcessingOrder(QueueProcessingType order) {
			builder.tasksProcessingOrder(order);
			return this;
		}

		public ImageLoaderConfigurationBuilder writeDebugLogs() {
			builder.writeDebugLogs();
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(builder.build());
		}
	}
}
