package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * PagerAdapter whose old-style instantiate and destroy calls hand the page view on to the two
 * hooks below.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/**
	 * PagerAdapter's ViewGroup versions call these View overloads by default, so overriding them
	 * covers both.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		return addItemView(container, position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		removeItemView(container, object);
	}

	public abstract Object addItemView(View container, int position);

	public abstract void removeItemView(View container, Object object);
}
