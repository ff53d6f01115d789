package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link android.widget.ImageView ImageView}.<br />
 * If the wrapping view reports no width/height, the ImageView's max width/height is used instead.
 */
public final class ImageViewAware extends ViewAware {

	/**
	 * @param imageView
	 *            {@link ImageView ImageView} that is wrapped by aware
	 */
	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		// Only a non-positive width falls back to mMaxWidth; a positive width from the view is
		// returned unchanged.
		if (width <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				// If the view is gone the width stays as it was; if the field can't be read the
				// result is 0.
				width = getMaxFieldValue(imageView,"mMaxWidth");
			}
		}

		
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getMaxFieldValue(imageView,"mMaxHeight");
			}
		}
		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	@Override
	protected void setDrawableOnView(Drawable drawable, View view) {
		ImageView imageView=(ImageView)view;
		imageView.setImageDrawable(drawable);
	}

	@Override
	protected void setBitmapOnView(Bitmap bitmap, View view) {
		ImageView imageView=(ImageView)view;
		imageView.setImageBitmap(bitmap);
	}

	// Reads a private int field of ImageView by reflection; 0 if unset or unreadable
	private static int getMaxFieldValue(Object object, String fieldName) {
        int value = 0;
        int fieldValue = 0;
    	Field field;
		try {
			// Reads a private ImageView field by reflection; if the field is absent the lookup
			// throws, the error is logged and 0 is returned.
			field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
	        fieldValue = ((Integer) field.get(object)).intValue();
	        // Integer.MAX_VALUE is ImageView's default for no limit, so an unset maximum reads as
	        // 0, meaning undefined.
	        if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
	            value = fieldValue;
	        }
		} catch (Exception e) { 
			L.e(e);
		} 

        return value;
    }
}
