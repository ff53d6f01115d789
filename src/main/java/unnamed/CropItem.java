package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One crop app offered by CropSelectorAdapter: its icon, its name and the intent that starts it.
 */
public final class CropItem {
	public Drawable icon;
	public CharSequence name;
	/**
	 * A copy of the crop intent aimed at this one app's activity.
	 */
	public Intent intent;
}
