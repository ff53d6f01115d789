package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Universal Image Loader's view aware, under the project's {@link ImageAware} and the names of the
 * hooks {@link ImageViewAware} overrides.
 */
public abstract class ViewAware extends com.nostra13.universalimageloader.core.imageaware.ViewAware implements ImageAware {
	/**
	 * The library keeps the view weakly, so it may be gone by the time an image is shown.
	 */
	public ViewAware(View view) {
		super(view);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		// Only renames the hook: the library's hooks forward to these two, which subclasses
		// implement.
		setDrawableOnView(drawable, view);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		setBitmapOnView(bitmap, view);
	}

	protected abstract void setDrawableOnView(Drawable drawable, View view);

	protected abstract void setBitmapOnView(Bitmap bitmap, View view);
}
