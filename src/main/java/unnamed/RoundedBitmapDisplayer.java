/*
 * Draws a bitmap into an ImageView-backed target as a rounded rectangle. display wraps the bitmap
 * in a RoundedDrawable, whose shader is rescaled in onBoundsChange and then used by draw. The
 * source rectangle stays fixed, and the destination is recomputed on each bounds change.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Displays bitmap in {@link ImageView} with rounded corners.
 *
 */
public final class RoundedBitmapDisplayer implements BitmapDisplayer {

    protected final int roundPixels;
    protected final int margin;


    /**
     * @param roundPixels
     *            Rounded corner radius (in pixels)
     */
    public RoundedBitmapDisplayer(int roundPixels) {
        // Public callers can set only the radius; the margin is always 0 because the two-argument
        // constructor is private.
        this(roundPixels, 0);
    }

    /**
     * @param roundPixels
     *            Rounded corner radius (in pixels)
     * @param margin
     *            Margin between bitmap and ImageView borders
     */
    private RoundedBitmapDisplayer(int roundPixels, int margin) {
        this.roundPixels = roundPixels;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Checked before the drawable is built, so any other ImageAware, or null, fails with
        // IllegalArgumentException and nothing is set.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new RoundedDrawable(bitmap, roundPixels, margin));
    }

    public static final class RoundedDrawable extends Drawable {

        protected final float cornerRadius;
        protected final int margin;

        protected final RectF sourceRect;
        protected final RectF bounds = new RectF();

        protected final BitmapShader shader;
        protected final Paint paint;
        
        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Source area inside the bitmap, inset by margin on each side; for example, a 100x80
            // bitmap with margin 0 gives (0,0)-(100,80).
            sourceRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Destination is the new bounds size inset by margin, measured from (0,0) rather than
            // from the bounds' own left and top.
            this.bounds.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
            Matrix m = new Matrix();
            // FILL stretches the source onto the destination without keeping aspect ratio; for
            // example, (0,0)-(100,80) onto (0,0)-(200,100) scales x by 2 and y by 1.25.
            m.setRectToRect(sourceRect, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(m);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until onBoundsChange runs, bounds is empty, so nothing visible is drawn.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // Translucent because the cut corners leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
