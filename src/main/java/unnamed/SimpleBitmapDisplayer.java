package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Just displays bitmap in {@link ImageAware} without any additional modifications.
 *
 * @see BitmapDisplayer
 */
public final class SimpleBitmapDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // loadedFrom is ignored; the bitmap is shown the same way from any source.
        imageAware.setImageBitmap(bitmap);
    }
}
