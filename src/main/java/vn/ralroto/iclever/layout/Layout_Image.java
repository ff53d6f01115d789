/*
 * Shows one image from a URL, filling the view. A stub drawable shows while it loads, and other
 * drawables stand in for an empty URL or a failure. The constructor inflates the layout, builds
 * display options and a loader configuration, calls init on the shared ImageLoader instance, then
 * starts the display. FadeInListener animates a loaded image only the first time a given URL
 * completes, remembering URLs in a static list shared by every instance.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.ViewAnimator;
import unnamed.RoundedBitmapDisplayer;

import vn.syvavia.iclever.R;

public class Layout_Image extends LinearLayout {
	private Context context;
	private Activity activity;
	private LinearLayout rootLayout;
	private ImageView imageView;
	private String imageUrl;
	
	public Layout_Image(Context context, Activity activity, String url) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.imageUrl = url;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		
		rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_image, null);
		imageView = (ImageView) rootLayout.findViewById(R.id.layout_image);
		
		addView(rootLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// getInstance returns one shared loader, and each new Layout_Image calls init on it again
		// with the same configuration.
		ImageLoader imageLoader = ImageLoader.getInstance();
        FadeInListener fadeInListener = new FadeInListener();
        int defaultImage = R.drawable.ic_stub;
        int emptyImage = R.drawable.ic_empty;
        int errorImage = R.drawable.ic_error;
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // These options are set as fields rather than builder calls; the chain below adds the
        // displayer and bitmap config before build.
        optionsBuilder.imageResOnLoading = defaultImage;
        optionsBuilder.imageResForEmptyUri = emptyImage;
        optionsBuilder.imageResOnFail = errorImage;
        optionsBuilder.cacheInMemory = true;
        optionsBuilder.cacheOnDisk = true;
        optionsBuilder.considerExifParams = true;
        DisplayImageOptions options = optionsBuilder
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // Tasks are taken last-in-first-out, so when several images are queued the most recently
        // requested one loads first. Cached files are named by HashCodeFileNameGenerator.
        imageLoader.init(new ImageLoaderConfig.ImageLoaderConfigurationBuilder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build());
        imageLoader.displayImage(imageUrl, imageView, options, fadeInListener);
	}
	
	static final class FadeInListener extends SimpleImageLoadingListener
    {
        /**
         * Because the list is static, a URL shown once in any instance is not animated again for
         * the life of the process. The list only grows, one entry per distinct URL.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        // Animates an image only the first time its URL is shown
        @Override
        public final void onLoadingComplete(String uri, View view, Bitmap bitmap)
        {
            // A null bitmap neither animates nor records the URL, so a later successful load of
            // that URL still fades in.
            if (bitmap != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(uri);
                if (firstDisplay)
                {
                    ViewAnimator.animate(imageView, 500);
                    shownUrls.add(uri);
                }
            }
        }
    }
}
