package vn.syvavia.iclever;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.HistoryListAdapter;
import unnamed.HttpRequestTask;
import unnamed.JsonMapper;

import vn.ralroto.iclever.entity.MyHisItem;

/**
 * Paged transaction history for the current user, loaded 10 entries per request as the user
 * scrolls. Two tabs toggle their selected state.
 */
public class Activity_History extends Activity implements OnClickListener {
	/** The list view component. */
	private ListView listView;

	/** The adapter used to map entries to list items. */
	private HistoryListAdapter adapter;

	/** The view shown when load more data is triggered. */
	private LinearLayout loadMoreLayout;
	
	/** The list of currently shown entries. */
	private ArrayList<MyHisItem> items;
	
	/** The current page index. */
	private int currentPage;
	
	/** The overall page count. */
	private int pageCount;
	
	/** True while a page request is on its way; a scroll asks for no other page meanwhile. */
	private boolean loading;
	
	private TextView earnMoneyTab;
	private TextView rewardTab;
	
	public Activity_History() {
		// Starts at 0 because loadHistory increments before requesting, which makes the first
		// request page 1.
		currentPage = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history);

		// Banner back
		ImageButton back				= (ImageButton) findViewById(R.id.banner_back);
		back							.setOnClickListener(this);
		back							.setVisibility(View.VISIBLE);

		// Banner text
		TextView bannerTxt 				= ((TextView) findViewById(R.id.banner_text));
		bannerTxt						.setText("Lịch sử giao dịch");

		// Init elements
		listView                       	= (ListView) findViewById(R.id.list_view_1);
		
		earnMoneyTab					= (TextView) findViewById(R.id.layout_his_kiem_tien);
		rewardTab						= (TextView) findViewById(R.id.layout_his_tra_thuong);
		// The first tab starts out selected.
		earnMoneyTab					.setSelected(true);
		rewardTab						.setSelected(false);
		
		earnMoneyTab					.setOnClickListener(this);
		rewardTab						.setOnClickListener(this);
		
		loadMoreLayout                  = (LinearLayout) findViewById(R.id.layout_load_more_linear);
		
		// Init vars
		items                       	= new ArrayList<MyHisItem>();
		adapter                         = new HistoryListAdapter(this, items);

		// Bind values to elements
		listView     					.setAdapter(adapter);

		listView              		    .setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			}
		});

		loadHistory();

		listView           .setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. pageCount is 0 until the first response
				// arrives, so scrolling triggers nothing before then, nor while a page is coming.
				if(totalItemCount == (firstVisibleItem + visibleItemCount) && !loading && currentPage <= pageCount) {
					loadHistory();
				}
			}
		});
	}
    @Override
    public void onStart()
    {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
        
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_his_kiem_tien:
			// Switching tabs only changes which tab is selected. The list is not reloaded or
			// filtered.
			earnMoneyTab	.setSelected(true);
			rewardTab	.setSelected(false);
			break;
		case R.id.layout_his_tra_thuong:
			earnMoneyTab	.setSelected(false);
			rewardTab	.setSelected(true);
			break;
		case R.id.banner_back:
			finish();
			break;
		}
		
	}
	private void loadHistory() {
		// Incremented before the request is sent; onScroll asks for the next page only once this
		// one has come.
		currentPage++;
		loading = true;

		// The request identifies the user by both AppState.userId and AppState.imei.
		new HttpRequestTask(getBaseContext()).getWatchHistory(AppState.userId, AppState.imei, currentPage, 10, new ApiCallback() {

			public void onStart() {
				loadMoreLayout.setVisibility(View.VISIBLE);
			}
			
			public void onError() {
				// A failed request takes the page back, so the next scroll asks for it again.
				currentPage--;
			}

			public void onFinish() {
				loading = false;
				loadMoreLayout.setVisibility(View.GONE);
			}

			public void onSuccess(Object result) {

				try {
					JSONObject json = (JSONObject) result;
					JSONArray jsonArray = json.getJSONArray("data");
					
					for(int i = 0; i < jsonArray.length(); i++) {
						MyHisItem eng 	= JsonMapper.fromJson(MyHisItem.class, jsonArray.getJSONObject(i));
						items	.add(eng);
					}
					
					adapter	.notifyDataSetChanged();
					
					// Integer division truncates before Math.floor runs. A total of 25 gives
					// pageCount 2, and a total of 9 gives 0.
					pageCount	= (int) Math.floor(json.getInt("total") / 10);
				} catch(Exception e) {
					// On failure, items parsed before the error stay in the list, and currentPage
					// stays advanced.
					e.printStackTrace();
				}
				
				loadMoreLayout	.setVisibility(View.GONE);
			}
		});
	}

}
