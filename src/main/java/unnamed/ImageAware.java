package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Represents an image aware view.
 *
 */
public interface ImageAware {
	/**
	 * Returns wrapped view
	 * 
	 * @return {@link View} or {@code null} if view doesn't exist
	 */
	View getWrappedView();
	
	/**
	 * @return true if the wrapped view can't be used any more, false - otherwise
	 */
	boolean isCollected();

	/**
	 * @return id of image aware view
	 */
	int getId();

	/** @return Width for image aware view. 0 - if width is undefined */
	int getWidth();

	/** @return Height for image aware view. 0 - if height is undefined */
	int getHeight();

	/** @return {@link ViewScaleType Scale type} for image aware view */
	ViewScaleType getScaleType();

	/**
	 * Sets drawable to wrapped view.
	 *
	 * @return true if drawable is set successfully, false - if failed
	 */
	boolean setImageDrawable(Drawable drawable);

	/**
	 * Sets bitmap to wrapped view.
	 *
	 * @return true if bitmap is set successfully, false - if failed
	 */
	boolean setImageBitmap(Bitmap bitmap);
}
