/*
 * Wraps Universal Image Loader's display options so that callers set them through a small builder
 * and supply the project's BitmapDisplayer. The Builder collects public fields and two chained
 * setters. build copies all of them into the library's builder and adapts the displayer to the
 * library's interface. ImageLoader.displayImage then hands the wrapped options to the library for
 * each image it shows.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Display options for {@link ImageLoader}: Universal Image Loader's options, shown through the
 * project's {@link BitmapDisplayer}.
 */
public final class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		public int imageResOnLoading;
		public int imageResForEmptyUri;
		public int imageResOnFail;
		public boolean cacheInMemory;
		public boolean cacheOnDisk;
		public boolean considerExifParams;
		private BitmapDisplayer displayer;
		private Bitmap.Config bitmapConfig;

		public Builder displayer(BitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public DisplayImageOptions build() {
			// Copied into a final local so the adapter keeps the displayer chosen at build time,
			// even if displayer() is called again on this builder after build.
			final BitmapDisplayer shown = displayer;
			return new DisplayImageOptions(new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.showImageOnLoading(imageResOnLoading)
					.showImageForEmptyUri(imageResForEmptyUri)
					.showImageOnFail(imageResOnFail)
					.cacheInMemory(cacheInMemory)
					.cacheOnDisk(cacheOnDisk)
					.considerExifParams(considerExifParams)
					.bitmapConfig(bitmapConfig)
					.displayer(new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
						@Override
						public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
							// ImageLoader hands the loader the project's ImageViewAware
							shown.display(bitmap, (ImageAware) imageAware, loadedFrom);
						}
					})
					.build());
		}
	}
}
