/*
 * Shows MyAd entries as an expandable list in which each ad is a group row with exactly one child
 * row. The group row shows the icon, title, price and a type label. The child row shows the
 * description, a watched-state text and action buttons wired to the Listview_Home_Expand callback.
 * onGroupExpanded collapses the previous group, so the adapter keeps at most one group open
 * through the ExpandableListView it was given. Icons load through the loader from
 * ImageLoader.getInstance(), which the constructor configures again on every construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vn.ralroto.iclever.entity.MyAd;
import vn.ralroto.iclever.layout.Listview_Home_Expand;
import vn.syvavia.iclever.R;

/**
 * Custom adapter to display home fragment expandable list
 */
public final class HomeExpandableAdapter extends BaseExpandableListAdapter {
	private Listview_Home_Expand callback;
	private LayoutInflater inflater;
	private ArrayList<MyAd> ads;
	/**
	 * The position of the last expanded group. It starts at 0 before any expansion.
	 */
	public int expandedGroup;
	protected ImageLoader imageLoader;
	private ExpandableListView listView;
	private ImageLoadingListener displayListener;
	private DisplayImageOptions displayOptions;

	/**
	 * Constructor
	 */
	public HomeExpandableAdapter(Context context, ArrayList<MyAd> data, ExpandableListView lv, Listview_Home_Expand callback) {
		this.callback = callback;
		this.ads = data;
		this.inflater = LayoutInflater.from(context);
		this.listView = lv;

		// initialize image loader
		this.imageLoader = ImageLoader.getInstance();
		displayListener = new HomeImageListener();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageResOnLoading = R.drawable.ic_stub;
		builder.imageResForEmptyUri = R.drawable.ic_empty;
		builder.imageResOnFail = R.drawable.ic_error;
		builder.cacheInMemory = true;
		builder.cacheOnDisk = true;
		builder.considerExifParams = true;
		this.displayOptions = builder.displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.ARGB_8888).build();

		ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigurationBuilder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		imageLoader.init(config);
	}

	@Override
	public int getGroupCount() {
		return ads.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every ad has one child row, which shows more of the same ad.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.ads.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's own ad, so childPosition is not used.
		return this.ads.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Get group view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the group layout's parameters apply.
			convertView = this.inflater.inflate(R.layout.list_home_group, parent, false);
		}

		ImageView iconImg = (ImageView) convertView.findViewById(R.id.list_image);
		TextView titleTxt = (TextView) convertView.findViewById(R.id.title);
		TextView priceTxt = (TextView) convertView.findViewById(R.id.artist);
		TextView itemType = (TextView) convertView.findViewById(R.id.item_type);
		TextView divider = (TextView) convertView.findViewById(R.id.item_divier_222);

		// check and hide the divider between groups
		if(groupPosition == 0){
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}

		// set data into view holder
		try{
			MyAd ad = this.ads.get(groupPosition);
			titleTxt.setText(ad.getTitle());
			priceTxt.setText(ad.getPriceUser());
			// The type code chooses the label: 1 Video, 2 Banner, 3 Install, 4 Survey. Any other
			// code clears the label so a recycled row does not keep an old one.
			switch (ad.getType()) {
			case 1:
				itemType.setText("Video");
				break;
			case 2:
				itemType.setText("Banner");
				break;
			case 3:
				itemType.setText("Install");
				break;
			case 4:
				itemType.setText("Survey");
				break;
			default:
				itemType.setText("");
				break;
			}

			// load image
			this.imageLoader.displayImage(ad.getIcon(), iconImg, displayOptions, displayListener);

		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Get child view
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_home_expand, parent, false);
		}
		TextView desTxt = (TextView) convertView.findViewById(R.id.item_des_more);
		TextView isWatchedTxt = (TextView) convertView.findViewById(R.id.item_watched);
		// There is no try block here, so a failing lookup or a null ad propagates out of
		// getChildView.
		MyAd ad = this.ads.get(groupPosition);
		desTxt.setText(ad.getDescription());

		// check view item button of ad
		if(ad.getIsWatched() == 1){ isWatchedTxt.setText("Quảng cáo này đã xem");
		}else{ isWatchedTxt.setText("Xem ngay"); }
		// The text is chosen by getIsWatched() == 1, so any other value, including 2, shows the
		// watch-now prompt.
		isWatchedTxt.setVisibility(View.VISIBLE);

		final TextView viewTxt = (TextView) convertView.findViewById(R.id.item_button_xem);
		final TextView divider = (TextView) convertView.findViewById(R.id.item_home_divider);
		final TextView installTxt = (TextView) convertView.findViewById(R.id.item_button_xac_nhan_cai_dat);

		// The install button and its divider show only when getPayment() is 0, getType() is 3 and
		// getIsWatched() is nonzero. For example, payment 0, type 3 and watched 1 shows all three
		// views, while a type 1 ad shows only the view button.
		if(ad.getPayment() == 0 && ad.getType() == 3 && ad.getIsWatched()!= 0){
			viewTxt.setVisibility(View.VISIBLE);
			installTxt.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}else{
			viewTxt.setVisibility(View.VISIBLE);
			installTxt.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		// add listener when user touch this ad
		viewTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onAdSelected();
			}
		});

		// add listener when user press install ad
		installTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.checkInstallOnPayment();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Group expanded listener
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		// Collapsing the previous group before recording the new one leaves at most one group
		// expanded. Re-expanding the same group collapses nothing.
		if (groupPosition != this.expandedGroup){
			this.listView.collapseGroup(this.expandedGroup);
		}
		super.onGroupExpanded(groupPosition);
		this.expandedGroup = groupPosition;
	}

	/**
	 * Home image listener
	 */
	static final class HomeImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every HomeImageListener shares one growing record of URIs
		 * already shown.
		 */
		static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The animation runs only the first time a URI completes with a bitmap. A failed
				// load, where the bitmap is null, records nothing.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					ViewAnimator.animate(imageView,500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
