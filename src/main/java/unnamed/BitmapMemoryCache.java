package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loaded bitmaps by url, softly held so that memory pressure can free them.
 */
public final class BitmapMemoryCache {
	/**
	 * Synchronized because pool threads put into it; a cleared reference yields a null bitmap.
	 */
	public final Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
}
