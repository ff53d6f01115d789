package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Weakly held view for the image loader; subclasses set the image on the view. It is also
 * Universal Image Loader's image aware, so the loader hands it back to the displayers.
 */
public abstract class ViewAware implements ImageAware, com.nostra13.universalimageloader.core.imageaware.ImageAware {
	protected Reference<View> viewRef;

	public ViewAware(View view) {
		viewRef = new WeakReference<View>(view);
	}

	@Override
	public int getWidth() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		}
		int width = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (width <= 0 && params != null) {
			width = params.width;
		}
		return width;
	}

	@Override
	public int getHeight() {
		View view = viewRef.get();
		if (view == null) {
			return 0;
		}
		int height = view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (height <= 0 && params != null) {
			height = params.height;
		}
		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		return viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public int getId() {
		View view = viewRef.get();
		return view == null ? super.hashCode() : view.hashCode();
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		View view = viewRef.get();
		if (view == null) {
			return false;
		}
		setDrawableOnView(drawable, view);
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		View view = viewRef.get();
		if (view == null) {
			return false;
		}
		setBitmapOnView(bitmap, view);
		return true;
	}

	protected abstract void setDrawableOnView(Drawable drawable, View view);

	protected abstract void setBitmapOnView(Bitmap bitmap, View view);
}
