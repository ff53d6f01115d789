/*
 * Shows the bitmap at once, then fades the wrapped view in from transparent when the bitmap came
 * from one of the enabled sources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Displays the bitmap and fades the view in when it was loaded from an enabled source.
 */
public final class ViewAnimator implements BitmapDisplayer {
    private int durationMillis;
    private boolean animateNetwork;
    private boolean animateDisc;
    private boolean animateMemory;

    public ViewAnimator(int durationMillis, boolean animateNetwork, boolean animateDisc, boolean animateMemory) {
        this.durationMillis = durationMillis;
        this.animateNetwork = animateNetwork;
        this.animateDisc = animateDisc;
        this.animateMemory = animateMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        // Each flag enables the fade for one LoadedFrom value; for example, with only
        // animateNetwork true, a MEMORY_CACHE result is shown without animation.
        if ((animateNetwork && loadedFrom == LoadedFrom.NETWORK)
            || (animateDisc && loadedFrom == LoadedFrom.DISC_CACHE)
            || (animateMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            animate(imageAware.getWrappedView(), durationMillis);
        }
    }

    /**
     * Static, so it can be used without a displayer; a null view, which getWrappedView may return,
     * is skipped.
     */
    public static void animate(View imageView, int durationMillis) {
        if (imageView != null) {
            AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
            fadeImage.setDuration(durationMillis);
            // The alpha goes from 0 to 1 over durationMillis and decelerates, so the fade moves
            // fastest at the start.
            fadeImage.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(fadeImage);
        }
    }

}
