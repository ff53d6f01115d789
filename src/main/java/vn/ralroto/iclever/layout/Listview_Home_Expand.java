/*
 * Shows a pull-to-refresh expandable list of ads loaded page by page from a server, with a banner
 * image above it, and handles what happens when the user opens an ad. The constructor sets up the
 * list listeners and then requests the first page and the banner. Scrolling to the last row asks
 * for the next page, and a pull empties the list and starts over. A group click stores
 * selectedGroupPosition, which the selection and install methods read to pick selectedAd and copy
 * into AppState.selectedPosition. openAdByType then starts a viewer activity or a server install
 * check, and onReturnFromAd reads AppState flags to mark the ad watched or paid and to reorder the
 * list.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.DialogHelper;
import unnamed.DisplayImageOptions;
import unnamed.HomeExpandableAdapter;
import unnamed.HttpRequestTask;
import unnamed.HttpRequestTask.AdListCallback;
import unnamed.HttpRequestTask.AdListRequest;
import unnamed.HttpRequestTask.BannerCallback;
import unnamed.HttpRequestTask.BannerRequest;
import unnamed.HttpRequestTask.CheckInstallCallback;
import unnamed.HttpRequestTask.CheckInstallRequest;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.JsonMapper;
import unnamed.ProgressHelper;
import unnamed.RequestParams;
import unnamed.RoundedBitmapDisplayer;
import unnamed.ViewAnimator;

import vn.ralroto.iclever.entity.MyAd;
import vn.syvavia.iclever.Activity_ViewPager;
import vn.syvavia.iclever.Activity_ViewPager_Question;
import vn.syvavia.iclever.Activity_ViewPager_Setup;
import vn.syvavia.iclever.Activity_YoutubeView;
import vn.syvavia.iclever.PlayVideoActivity;
import vn.syvavia.iclever.R;

public class Listview_Home_Expand extends LinearLayout {

	Activity activity;
	private Context context;
	ExpandableListView expandableList;
	HomeExpandableAdapter adapter;
	private PullToRefreshExpandableListView pullToRefreshList;
	/**
	 * Set by every group click. It is the index into ads that the child-click, close-button,
	 * selection and install code all use.
	 */
	int selectedGroupPosition;
	/**
	 * totalPages comes from the last page reply. currentPage is the last page asked for: 0 before
	 * any load and again after a refresh.
	 */
	private int totalPages;
	private int currentPage;
	private int orderBy;
	/**
	 * Backing list for the adapter. Page replies append to it, a refresh clears it, and watched
	 * ads are moved or dropped in it, each change followed by notifyDataSetChanged.
	 */
	ArrayList<MyAd> ads;
	/**
	 * The ad the last selection resolved to. onReturnFromAd and the install callbacks act on it,
	 * so it must be set before they run.
	 */
	MyAd selectedAd;
	private View loadMoreLayout;
	/**
	 * The callback of the page request on its way, null when none: no other page is asked for
	 * meanwhile, and a reply that a refresh has overtaken is dropped.
	 */
	private ApiCallback pageRequest;
	private LinearLayout rootLayout;
	private boolean rootInflated;
	protected ImageLoader imageLoader;
	private ImageLoadingListener imageListener;
	private DisplayImageOptions displayOptions;

	public Listview_Home_Expand(Context context, Activity activity,
			int orderBy) {
		super(context);
		this.activity = activity;
		this.orderBy = 1;
		this.context = context;
		totalPages = 0;
		currentPage = 0;
		setOrientation(LinearLayout.VERTICAL);
		ads = new ArrayList<MyAd>();

		setBackgroundColor(Color.parseColor("#ffffff"));
		// Inflated without a parent and then added with MATCH_PARENT params, so the inflated
		// layout fills this view.
		rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.listview_expand, null);
		if (!rootInflated) {
			rootInflated = true;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addView(rootLayout, param);
		}

		// Footer shown while a page request runs and hidden when its reply is handled or it fails.
		loadMoreLayout = (LinearLayout) rootLayout
				.findViewById(R.id.layout_load_more_linear);

		// init expandable list view
		pullToRefreshList = (PullToRefreshExpandableListView) rootLayout
				.findViewById(R.id.list_expand);
		// The inner ExpandableListView; the adapter and all click and scroll listeners attach to
		// it, not to the pull-to-refresh wrapper.
		expandableList = pullToRefreshList.getRefreshableView();
		adapter = new HomeExpandableAdapter(this.activity, ads, expandableList, this);
		
		((TextView)rootLayout.findViewById(R.id.banner_text)).setText("iClever");

		// register scroll listener
		expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This fires whenever the last row is visible, including on every scroll callback
				// while it stays visible. No page is asked for while another is on its way, so
				// consecutive pages come one after the other.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					// Pages start at 1: loadAds increments currentPage before building the
					// request, so the first call asks for page 1. Before the first load (this
					// listener is called once on registration) and before any reply, this check
					// stops loads until a total arrives.
					if (pageRequest == null && currentPage > 0 && currentPage <= totalPages) {
						// load list ad
						loadAds();
					}
				}
			}
		});

		// set refresh listener
		pullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// refresh list ad
						totalPages = 0;
						// With currentPage back at 0, loadAds asks for page 1 again. A reply to an
						// earlier request still on its way is dropped, because the new callback
						// takes over pageRequest.
						currentPage = 0;
						ads.clear();
						adapter.notifyDataSetChanged();
						loadAds();
					}
				});

		// remember the clicked group
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						selectedGroupPosition = groupPosition;
						// Returning false lets the list expand or collapse the group as usual.
						return false;
					}
				});

		// register click listener
		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							final ExpandableListView parent, View v,
							final int groupPosition, int childPosition,
							long id) {
						// Uses the group stored by the last group click rather than the
						// groupPosition argument.
						selectedAd = ads.get(selectedGroupPosition);

						// register close event
						ImageView closeButton = (ImageView) v
								.findViewById(R.id.item_button_x);
						// The close icon only gets its listener once its child row has been
						// clicked, and it collapses the group remembered from the last group
						// click.
						closeButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// collapse group
								parent.collapseGroup(selectedGroupPosition);
							}
						});
						// Returning true consumes the child click.
						return true;
					}
				});

		// load data into list view
		expandableList.setAdapter(adapter);
		// The first page is requested before the image loader is set up. Only the banner and the
		// popup use that loader.
		loadAds();
		
		// load banner from internet
		imageLoader = ImageLoader.getInstance();
		imageListener = new FadeInImageListener();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same drawable is shown while loading, for an empty URI and on failure.
		builder.imageResOnLoading = R.drawable.null2;
		builder.imageResForEmptyUri = R.drawable.null2;
		builder.imageResOnFail = R.drawable.null2;
		builder.cacheInMemory = true;
		builder.cacheOnDisk = true;
		builder.considerExifParams = true;
		// Images are drawn with rounded corners of radius 10 and decoded as ARGB_8888.
		displayOptions = builder.displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		
		// LIFO order loads the most recently requested images first. Only one size of each image
		// is kept in the memory cache, and disk cache file names come from the URI hash code.
		ImageLoaderConfig config = new ImageLoaderConfig.ImageLoaderConfigurationBuilder(
				context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Runs on every construction of this view.
		imageLoader.init(config);
		
		HttpRequestTask requestGetBanner = new HttpRequestTask(
				context);
		
		ApiCallback bannerCallback = new ApiCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = (JSONObject) result;
					int code = json.getInt("code");
					// A non-zero code leaves the banner as it was. Status 1 shows it, and any
					// other status hides it.
					if (code == 0) {
						JSONObject banner = json.getJSONObject("banner");
						
						int status = banner.getInt("Status");
						ImageView bannerView = (ImageView) rootLayout.findViewById(R.id.home_banner);
						
						// show banner
						if (status == 1) {
							bannerView.setVisibility(VISIBLE);
							final String linkBanner = banner.getString("LinkBanner");
							final String linkRedirect = banner.getString("LinkRedirect");
							
							imageLoader.displayImage(linkBanner, bannerView, displayOptions, imageListener);
							bannerView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Intent i = new Intent(Intent.ACTION_VIEW);
						            // ACTION_VIEW hands the redirect link to whatever app can open
						            // it.
						            i.setData(Uri.parse(linkRedirect));
						            activity.startActivity(i);
								}
							});
						}
						else {
							bannerView.setVisibility(GONE);
						}
					}
				} catch (Exception ex) {
					// A missing key or a non-JSONObject reply ends here and leaves the banner
					// untouched.
					ex.printStackTrace();
				}
			}

			@Override
			public void onError() {
			}
		};
		
		RequestParams paramsGetBanner = new RequestParams();
		paramsGetBanner.put("cmd", "getHomeBanner");
		BannerRequest apiGetBanner = new BannerRequest(
				requestGetBanner, paramsGetBanner, new BannerCallback(
						requestGetBanner, bannerCallback));
		// The banner request runs alongside the first page request.
		apiGetBanner.execute(bannerCallback);
	}

	protected final boolean isAppInstalled(String appPackageName) {
		PackageManager packageManager = activity.getPackageManager();
		// Only a package with a launch intent counts as installed, so an app with no launcher
		// entry is reported as absent.
		Intent i = packageManager.getLaunchIntentForPackage(appPackageName);
		return i != null;
	}

	public final void onAdSelected() {
		selectedAd = ads.get(selectedGroupPosition);
		AppState.selectedPosition = selectedGroupPosition;

		// An unwatched ad opens at once. A watched survey (type 4) can't be reopened, and other
		// watched ads ask before opening again.
		if (selectedAd.getIsWatched() == 0) {
			openAdByType();
		} else {
			if (selectedAd.getType() == 4) {
				DialogHelper.showDialog(activity,
						"B\u1ea1n \u0111\u00e3 tham gia kh\u1ea3o s\u00e1t Survey n\u00e0y r\u1ed3i",
						"Trở lại", false);
			} else {
				// navigate to ad
				DialogInterface.OnClickListener rewatchListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAdByType();
					}
				};
				DialogHelper.showDialog(
						activity,
						"B\u1ea1n \u0111\u00e3 xem qu\u1ea3ng c\u00e1o n\u00e0y. B\u1ea1n c\u00f3 mu\u1ed1n xem l\u1ea1i?",
						"Xem lại", rewatchListener, "Trở lại", false);
			}

		}
	}

	public final void checkInstallOnPayment() {
		selectedAd = ads.get(selectedGroupPosition);
		AppState.selectedPosition = selectedGroupPosition;

		// Verification only starts for an unpaid app ad that is already watched. For example,
		// payment 0, type 3 and isWatched 1 runs the task, while payment 1 does nothing.
		if (selectedAd.getPayment() == 0
				&& selectedAd.getType() == 3
				&& selectedAd.getIsWatched() != 0) {
			new InstallCheckTask().execute();
		}
	}

	static final class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every listener. Each URI is added once and never removed, so the
		 * fade plays only the first time an image is shown in the process.
		 */
		static final List<String> loadedImageUris = Collections
				.synchronizedList(new LinkedList<String>());

		private FadeInImageListener() {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUris.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms.
					ViewAnimator.animate(imageView, 500);
					loadedImageUris.add(imageUri);
				}
			}
		}
	}

	private void loadAds() {
		// The increment happens before the request and is rolled back on a failed request, so the
		// next load asks for that page again.
		currentPage++;
		HttpRequestTask loadAdTask = new HttpRequestTask(
				context);

		// Already incremented, so the very first load sends page=1.
		int start = currentPage;
		String uid = AppState.userId;
		String imei = AppState.imei;
		// Fixed page size, sent as pagesize with every request.
		int limit = 10;
		int platform = 1;
		int orderBy = this.orderBy;

		ApiCallback callback = new ApiCallback() {

			@Override
			public void onStart() {
				// Claiming pageRequest here blocks scroll-triggered loads until onFinish releases
				// it.
				pageRequest = this;
				loadMoreLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Object result) {
				// A refresh has emptied the list and asked again since this request was sent.
				if (pageRequest != this) {
					return;
				}
				try {
					JSONObject object = (JSONObject) result;

					// A reply without a data array goes to the catch below. In that case no ads
					// are added and the footer stays visible, because it is only hidden once
					// parsing reaches the end.
					JSONArray data = object.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = (JSONObject) data.get(i);
						MyAd ad = JsonMapper.fromJson(MyAd.class, json);
						ads.add(ad);
					}

					// get total page
					try {
						int totalItem = object.getInt("total");
						totalPages = (int) Math.ceil(totalItem
								/ 10);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					adapter.notifyDataSetChanged();
					loadMoreLayout.setVisibility(View.GONE);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Outside the try, so the pull indicator is reset even when parsing failed.
				pullToRefreshList.onRefreshComplete();
			}

			@Override
			public void onError() {
				if (pageRequest == this) {
					// Only the request that still owns pageRequest rolls the page back. A stale
					// failure must not undo the counter of a newer load.
					currentPage--;
				}
				loadMoreLayout.setVisibility(View.GONE);
				pullToRefreshList.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				// A stale request finishing must not release a newer request's claim.
				if (pageRequest == this) {
					pageRequest = null;
				}
			}
		};

		RequestParams params = new RequestParams();
		params.put("cmd", "getListAdv");
		// The params entry lists the names of the fields that follow, comma-separated.
		// String.valueOf turns a null uid into the text "null".
		params.put("params", "page,pagesize,Platform,UserId,Imei,OrderBy");
		params.put("page", String.valueOf(start));
		params.put("pagesize", String.valueOf(limit));
		params.put("Platform", String.valueOf(platform));
		params.put("UserId", String.valueOf(uid));
		params.put("Imei", imei);
		params.put("OrderBy", String.valueOf(orderBy));

		AdListRequest request = new AdListRequest(loadAdTask, params,
				new AdListCallback(loadAdTask, callback));
		request.execute(callback);
	}

	/**
	 * For types 1, 2 and 4, a detail longer than 10 characters counts as having content; a shorter
	 * one only shows a message.
	 */
	private void openAdByType() {
		switch (selectedAd.getType()) {
		case 1:
			// For type 1, detail holds a JSON object whose FilePath is the video link.
			if (selectedAd.getDetail().length() > 10) {
				try {
					JSONObject jsonObject = new JSONObject(
							selectedAd.getDetail());
					String link = jsonObject
							.getString("FilePath");
					// YouTube watch links go to Activity_YoutubeView and other links to
					// PlayVideoActivity. Both get the same extras.
					if (link.contains("youtube.com/watch?v=")) {
						Intent intent = new Intent(activity,
								Activity_YoutubeView.class);
						intent.putExtra("LINK", link);
						intent.putExtra("ID", selectedAd.getId());
						intent.putExtra("TITLE",
								selectedAd.getTitle());
						intent.putExtra("QUES",
								selectedAd.getQuestion());
						intent.putExtra("HAVEQUES",
								selectedAd.getHaveQuestion());
						intent.putExtra("ANS",
								selectedAd.getAnswers());
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity,
								PlayVideoActivity.class);
						intent.putExtra("LINK", link);
						intent.putExtra("ID", selectedAd.getId());
						intent.putExtra("TITLE",
								selectedAd.getTitle());
						intent.putExtra("QUES",
								selectedAd.getQuestion());
						intent.putExtra("HAVEQUES",
								selectedAd.getHaveQuestion());
						intent.putExtra("ANS",
								selectedAd.getAnswers());
						activity.startActivity(intent);
					}
				} catch (JSONException e) {
					// Malformed detail JSON only logs the error, so nothing opens.
					e.printStackTrace();
				}
			} else {
				DialogHelper.showMessage(activity,
						"Ch\u01b0a c\u00f3 d\u1eef li\u1ec7u");
			}
			break;

		case 2:
			if (selectedAd.getDetail().length() > 10) {
				Intent intent = new Intent(activity, Activity_ViewPager.class);
				// Type 2 passes the raw detail string as LINK_IMAGE.
				intent.putExtra("LINK_IMAGE", selectedAd.getDetail());
				intent.putExtra("ID", selectedAd.getId());
				intent.putExtra("QUES", selectedAd.getQuestion());
				intent.putExtra("HAVEQUES",
						selectedAd.getHaveQuestion());
				intent.putExtra("ANS", selectedAd.getAnswers());
				activity.startActivity(intent);
			} else {
				DialogHelper.showMessage(activity,
						"Ch\u01b0a c\u00f3 d\u1eef li\u1ec7u");
			}
			break;

		case 3:
			// Type 3 opens no activity here. The server is sent status 3 if the app is installed
			// and 0 if not, and its reply decides whether the popup shows.
			if (isAppInstalled(selectedAd.getPackageName())) {
				checkInstalledOnServer(selectedAd.getId(), 3);
			} else {
				checkInstalledOnServer(selectedAd.getId(), 0);
			}
			break;
		case 4:
			if (selectedAd.getDetail().length() > 10)
			{
				Intent intent = new Intent(activity,
						Activity_ViewPager_Question.class);
				intent.putExtra("DETAIL", selectedAd.getDetail());
				// Type 4 sends the ad id under ID_QUES rather than ID.
				intent.putExtra("ID_QUES", selectedAd.getId());
				intent.putExtra("QUES", selectedAd.getQuestion());
				intent.putExtra("HAVEQUES",
						selectedAd.getHaveQuestion());
				intent.putExtra("ANS", selectedAd.getAnswers());
				activity.startActivity(intent);
			}
			else
			{
				DialogHelper.showMessage(activity,
						"Ch\u01b0a c\u00f3 d\u1eef li\u1ec7u");
			}

			// Any other type does nothing.
			break;
		}
	}

	public final void onReturnFromAd() {
		// answerAccepted is set elsewhere when the user finished the ad. Top ads keep their place
		// and are only marked watched.
		if (AppState.answerAccepted) {
			if (selectedAd.getIsTop() == 1) {
				ads.get(AppState.selectedPosition).setIsWatched(
						1);
			} else {
				// A non-top ad moves to the end. For example, [A,B,C] with B selected becomes
				// [A,C,B], while a type 4 survey is dropped instead of re-added.
				ads.remove(AppState.selectedPosition);
				if (selectedAd.getType() != 4) {
					selectedAd.setIsWatched(1);
					ads.add(selectedAd);
				}
				// The collapsed group now holds a different ad.
				expandableList.collapseGroup(selectedGroupPosition);
			}
			adapter.notifyDataSetChanged();
			// Reset so the next return does not repeat the move.
			AppState.answerAccepted = false;
		} else {
			// With no accepted answer, only an app ad whose install was verified is marked watched
			// and paid.
			if (selectedAd.getType() == 3
					&& AppState.installVerified) {
				selectedAd.setIsWatched(1);
				selectedAd.setPayment(1);
			}
			AppState.installVerified = false;
			adapter.notifyDataSetChanged();
		}
	}

	protected final void launchApp(String appPackageName) {
		Intent launchIntent = activity.getPackageManager()
				.getLaunchIntentForPackage(appPackageName);
		activity.startActivity(launchIntent);
	}

	/**
	 * The activity parameter shadows the field. The dialog, its buttons and the started activity
	 * all use the parameter.
	 */
	public final void showAdPopup(final Activity activity, final MyAd ad) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.layout_popup, null);
		builder.setView(v);
		final AlertDialog dialog = builder.create();

		// init button
		Button back = (Button) v.findViewById(R.id.layout_popup_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// init button
		Button next = (Button) v.findViewById(R.id.layout_popup_next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as openAdByType: a detail of 10 characters or fewer only shows a
				// message.
				if (ad.getDetail().length() > 10)
				{
					Intent intent = new Intent(activity,
							Activity_ViewPager_Setup.class);
					intent.putExtra("LINK_IMAGE", ad.getDetail());
					intent.putExtra("ID", ad.getId());
					intent.putExtra("QUES", ad.getQuestion());
					intent.putExtra("HAVEQUES", ad.getHaveQuestion());
					intent.putExtra("ANS", ad.getAnswers());
					activity.startActivity(intent);
				}
				else
				{
					DialogHelper.showMessage(activity, "Ch\u01b0a c\u00f3 d\u1eef li\u1ec7u");
				}
			}
		});

		// init others
		ImageView icon = (ImageView) v
				.findViewById(R.id.layout_popup_image);
		TextView name = (TextView) v.findViewById(R.id.layout_popup_name);
		TextView money = (TextView) v
				.findViewById(R.id.layout_popup_money);
		WebView guide = (WebView)v.findViewById(R.id.webview_new);

		// Loads the ad's guide URL in the WebView and shows the user price followed by " VNĐ".
		guide.loadUrl(ad.getGuide());
		name.setText(ad.getTitle());
		money.setText(ad.getPriceUser() + " VNĐ");
		// Uses the loader and options set up in the constructor, so this must not run before
		// construction finishes.
		imageLoader.displayImage(ad.getIcon(), icon, displayOptions, imageListener);
		
		dialog.show();
	}

	/**
	 * Checks off the UI thread whether the selected ad's package is installed, then reports to the
	 * server on the UI thread.
	 */
	final class InstallCheckTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog progressDialog;

		private InstallCheckTask() {
			this.progressDialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("\u0110ang x\u00e1c minh c\u00e0i \u0111\u1eb7t...");
			// Only touches outside the dialog are blocked from closing it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a background thread. Any exception counts as not installed.
			return isPackageInstalled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				// try to verify
				if (result) {
					// confirm install
					final ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setMessage("\u0110ang t\u1ea3i d\u1eef li\u1ec7u...");
					dialog.setCancelable(false);

					HttpRequestTask requestConfirmInstall = new HttpRequestTask(
							activity);
					// Sends the user id, password and selected ad id. On code 0 the reply's
					// message is shown with a button that launches the app.
					requestConfirmInstall.confirmInstall(AppState.userId,
							AppState.password, selectedAd.getId(),
							new ApiCallback() {

								@Override
								public void onStart() {
									dialog.show();
								}

								@Override
								public void onSuccess(Object result) {
									try {
										JSONObject json = (JSONObject) result;
										int code = json.getInt("code");
										if (code == 0) {
											String message = json
													.getString("message");

											DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													launchApp(selectedAd
															.getPackageName());
												}
											};
											DialogHelper.showDialog(activity,
													message,
													"\u0110\u1ed3ng \u00fd",
													listener, false);
											// Read and reset by onReturnFromAd.
											AppState.installVerified = true;
											// Same reordering as onReturnFromAd: a top ad stays in
											// place, any other ad moves to the end, and a survey
											// is dropped.
											if (selectedAd.getIsTop() == 1) {
												ads.get(
														AppState.selectedPosition)
														.setIsWatched(
																1);
											} else {
												ads.remove(AppState.selectedPosition);
												if (selectedAd.getType() != 4) {
													selectedAd.setIsWatched(1);
													ads.add(selectedAd);
												}
												expandableList
														.collapseGroup(selectedGroupPosition);
											}
											adapter.notifyDataSetChanged();
										} else {
											String message = json
													.getString("message");
											DialogHelper.showDialog(activity,
													message,
													"\u0110\u1ed3ng \u00fd",
													false);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									dialog.dismiss();
								}

								@Override
								public void onError() {
									dialog.dismiss();
								}
							});
					// Runs at once, without waiting for the confirmInstall reply, so both requests
					// are in flight together.
					checkInstalledOnServer(selectedAd.getId(), 3);
				} else {
					DialogHelper.showDialog(activity, activity.getResources()
							.getString(R.string.string_chua_phat_hien_cai_dat),
							"\u0110\u1ed3ng \u00fd", false);
					// Reports status 0 so the server reply can still lead to the popup.
					checkInstalledOnServer(selectedAd.getId(), 0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The verifying dialog is closed whichever branch ran, even after an exception.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		private Boolean isPackageInstalled() {
			try {
				return isAppInstalled(selectedAd.getPackageName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	private void checkInstalledOnServer(int advId, int status) {
		final String androidId = Settings.Secure.getString(getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		HttpRequestTask checkInstalledTask = new HttpRequestTask(
				activity);

		String imei = AppState.imei;
		String uid = AppState.userId;
		String password = AppState.password;
		int platform = 1;

		ApiCallback callback = new ApiCallback() {

			@Override
			public void onStart() {
				// Stored in a static field; ProgressHelper.dismiss is called on both the success
				// and error paths.
				ProgressHelper.progressDialog = ProgressDialog.show(activity, "Loading",
						"\u0110ang t\u1ea3i d\u1eef li\u1ec7u");
			}

			@Override
			public void onSuccess(Object result) {
				Log.d("LOG", "Response: " + result.toString());
				JSONObject json = (JSONObject) result;

				try {
					int code = json.getInt("code");
					String message = json.getString("message");
					// Code -11 with stop true only shows the message. With stop false the user can
					// confirm to see the popup or cancel, and any other code opens the popup
					// directly.
					if (code == -11) {
						boolean stop = json.getBoolean("stop");
						if (stop) {
							DialogHelper.showMessage(activity, message);
						} else {
							DialogHelper.showDialog(activity, message,
									"\u0110\u1ed3ng \u00fd",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showAdPopup(activity, selectedAd);
										}
									}, "Hủy");
						}
					} else {
						showAdPopup(activity, selectedAd);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the try, so the loading dialog is dismissed even when the reply lacks
				// a field.
				ProgressHelper.dismiss();
			}

			@Override
			public void onError() {
				ProgressHelper.dismiss();
			}
		};

		RequestParams params = new RequestParams();
		params.put("cmd", "checkExistInstall");
		// Lists the names of the fields that follow, comma-separated. Status is the 3 or 0 chosen
		// by the caller.
		params.put("params", "Imei,AndroidId,UserId,Password,AdvId,Status,Platform");
		params.put("Imei", imei);
		params.put("AndroidId", androidId);
		params.put("UserId", String.valueOf(uid));
		params.put("Password", password);
		params.put("AdvId", String.valueOf(advId));
		params.put("Status", String.valueOf(status));
		params.put("Platform", String.valueOf(platform));

		CheckInstallRequest request = new CheckInstallRequest(
				checkInstalledTask, params, new CheckInstallCallback(
						checkInstalledTask, callback));
		request.execute(callback);
	}
}
