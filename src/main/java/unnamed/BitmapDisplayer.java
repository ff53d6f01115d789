package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Shows a loaded bitmap in an {@link ImageAware}.
 */
public interface BitmapDisplayer {
	/**
	 * Called by DisplayImageOptions' wrapper, with the view aware cast to the project's type.
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
