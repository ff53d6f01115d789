package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.bE;
import unnamed.bL;
import unnamed.bM;
import unnamed.bN;
import unnamed.ca;
import unnamed.cb;
import unnamed.cj;

import vn.syvavia.iclever.R;

/**
 * Full-screen view that loads one image by URL with stub, empty and error placeholders.
 */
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
		
		bM imageLoader = bM.a();
        FadeInListener fadeInListener = new FadeInListener();
        int defaultImage = R.drawable.ic_stub;
        int emptyImage = R.drawable.ic_empty;
        int errorImage = R.drawable.ic_error;
        bL.a optionsBuilder = new bL.a();
        optionsBuilder.a = defaultImage;
        optionsBuilder.b = emptyImage;
        optionsBuilder.c = errorImage;
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.m = true;
        bL options = optionsBuilder
                .a(new cb(0))
                .a(Bitmap.Config.ALPHA_8)
                .a();
        // The loader is configured on every construction of this view, just before the display
        // call.
        imageLoader.a(new bN.a(context)
                .a(3)
                .a()
                .a(new bE())
                .a(QueueProcessingType.LIFO)
                .b()
                .c());
        // The listener fades the image in only on the first successful load of each URL.
        imageLoader.a(imageUrl, imageView, options, fadeInListener);
	}
	
	/**
	 * Tracks URLs already shown so repeat displays appear without the fade animation.
	 */
	static final class FadeInListener extends cj
    {
        /**
         * Static and synchronized: shared by all instances and callable from loader threads; it is
         * never cleared, so it grows with each new URL.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        // Animates an image only the first time its URL is shown
        @Override
        public final void a(String uri, View view, Bitmap bitmap)
        {
            if (bitmap != null)
            {
                ImageView imageView = (ImageView) view;
                boolean currentUri = shownUrls.contains(uri) ? false : true;
                if (currentUri)
                {
                    // 500 ms fade, then the URL is recorded so later displays skip it.
                    ca.a(imageView, 500);
                    shownUrls.add(uri);
                }
            }
        }
    }
}
