/*
 * Shows two server-paged history lists in one ListView and switches between them with two tab
 * views; a refresh also shows the account balance. The constructor starts loading the first page
 * of both lists. onClick swaps the adapter the ListView holds and sets showingTransactions, and
 * the scroll listener reads that flag to ask for the next page of the visible list once its last
 * row is on screen. Each list keeps a page number, a page count taken from the server's total, and
 * an in-flight callback field. Both lists share the single loading row, loadMoreLayout. refresh
 * logs in again to get the balance and reloads the money list from page 1.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.HistoryListAdapter;
import unnamed.HttpRequestTask;
import unnamed.JsonMapper;
import unnamed.TransactionListAdapter;

import vn.ralroto.iclever.entity.HistoryTransaction;
import vn.ralroto.iclever.entity.MyHisItem;
import vn.syvavia.iclever.R;

public class Layout_History extends LinearLayout implements View.OnClickListener  {
	TextView moneyText;
	private Context context;
	private Activity activity;
	private LinearLayout rootLayout;
	private ListView listView;
	private HistoryListAdapter moneyAdapter;
	private TransactionListAdapter transactionAdapter;
	private ArrayList<MyHisItem> moneyItems;
	private ArrayList<HistoryTransaction> transactionItems;
	
	private TextView moneyTab;
	private TextView rewardTab;
	private LinearLayout loadMoreLayout;
	
	/**
	 * Holds the last page asked for. Each load increments it first, so the first request asks for
	 * page 1, and a failed request takes the number back.
	 */
	private int moneyPage = 0;
	private int transactionPage = 0;
	
	/**
	 * Set from the server's total divided by 10 using int division. The scroll listener keeps
	 * loading while the page number is at most this count, so a total of 25 gives a count of 2 and
	 * pages 1, 2 and 3 are asked for before loading stops.
	 */
	private int moneyPageCount;
	private int transactionPageCount;
	
	/**
	 * Chooses which list the scroll listener pages; only onClick sets it.
	 */
	private boolean showingTransactions;
	
	/**
	 * The callbacks of the page requests on their way, null when none: a scroll asks for no other
	 * page of that tab meanwhile, and a money page that a refresh has overtaken is dropped.
	 */
	private ApiCallback moneyRequest;
	private ApiCallback transactionRequest;
	
	public Layout_History(Context context, Activity activity) {
		super(context);
		this.activity = activity;
		this.context = context;
		moneyPage = 0;
		transactionPage = 0;
		moneyPageCount = 0;
		transactionPageCount = 0;
		showingTransactions = false;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		
		// Inflated without a parent and added to this view at once. The findViewById calls below
		// search this view's children, so they can find the layout's views only after the addView.
		rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_history, null);
		addView(rootLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		((TextView)findViewById(R.id.banner_text)).setText("Lịch sử giao dịch");
		
		listView = (ListView) findViewById(R.id.list_view_1);
		moneyText = (TextView) findViewById(R.id.layout_his_money);
		
		moneyTab = (TextView) findViewById(R.id.layout_his_kiem_tien);
		rewardTab = (TextView) findViewById(R.id.layout_his_tra_thuong);
		
		moneyTab.setSelected(true);
		rewardTab.setSelected(false);
		
		moneyTab.setOnClickListener(this);
		rewardTab.setOnClickListener(this);
		
		loadMoreLayout = (LinearLayout) findViewById(R.id.layout_load_more_linear);
		
		moneyItems = new ArrayList<MyHisItem>();
		moneyAdapter = new HistoryListAdapter(activity, moneyItems);
		listView.setAdapter(moneyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
			}
		});
		
		loadMoneyHistory();
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
		    @Override 
		    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    	    @Override 
    	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
    	    	
    	    	// Reached the end of the list: load the next page of the visible tab
    	    	if(totalItemCount == visibleItemCount + firstVisibleItem) 
    	    	{
    	    		if (showingTransactions) {
    	    			// Both conditions must hold: no request for that list is on its way, and
    	    			// the page count from the last reply has not been passed.
    	    			if (transactionRequest == null && transactionPage <= transactionPageCount) {
        	    			loadTransactionHistory();
        	    		}
    	    		} else {
    	    			if (moneyRequest == null && moneyPage <= moneyPageCount) {
        	    			loadMoneyHistory();
        	    		}
    	    		}
    	    	}
    	    }
    	});
		
		// This adapter is attached to the ListView only when its tab is clicked, but its first
		// page is loaded now so the tab already has rows.
		transactionItems = new ArrayList<HistoryTransaction>();
		transactionAdapter = new TransactionListAdapter(activity, transactionItems);
		
		loadTransactionHistory();
	}

	@Override
	public void onClick(View v) {
		// Swapping adapters keeps each list's items and page state, so switching back shows what
		// was already loaded without a new request.
		switch (v.getId()) {
		case R.id.layout_his_kiem_tien:
			moneyTab.setSelected(true);
			rewardTab.setSelected(false);
			showingTransactions = false;
			listView.setAdapter(moneyAdapter);
			break;
			
		case R.id.layout_his_tra_thuong:
			listView.setAdapter(transactionAdapter);
			showingTransactions = true;
			moneyTab.setSelected(false);
			rewardTab.setSelected(true);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Requests the next 10-item page and appends it to moneyItems; a failed request hides the
	 * loading row and takes the page number back, so the next scroll asks for that page again.
	 */
	private void loadMoneyHistory() {
		// Incremented before the request so moneyPage names the page now being asked for. The page
		// size of 10 must match the division by 10 in onSuccess.
		this.moneyPage++;
		HttpRequestTask httpTask = new HttpRequestTask(context);
		
		httpTask.getWatchHistory(AppState.userId, AppState.imei, moneyPage, 10,
				new ApiCallback() {

					@Override
					public void onStart() {
						// Marks this callback as the current money request; the scroll guard and
						// the stale checks in the other callbacks compare against it.
						moneyRequest = this;
						loadMoreLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						// Only the current request takes the page number back, so a request
						// overtaken by refresh leaves the reset page number alone.
						if (moneyRequest == this) {
							moneyPage--;
						}
						loadMoreLayout.setVisibility(View.GONE);
					}

					@Override
					public void onFinish() {
						// A stale request that finishes must not clear the marker of the newer
						// request that replaced it.
						if (moneyRequest == this) {
							moneyRequest = null;
						}
					}

					@Override
					public void onSuccess(Object object) {
						// A refresh has emptied the list and asked again since this request was sent.
						if (moneyRequest != this) {
							return;
						}
						try {
							JSONObject jObject = (JSONObject) object;
							JSONArray jArray = jObject.getJSONArray("data");
							for (int n = 0; n < jArray.length(); n++) {
								MyHisItem item = JsonMapper.fromJson(MyHisItem.class, jArray.getJSONObject(n));
								moneyItems.add(item);
							}
							moneyAdapter.notifyDataSetChanged();
							// The division is int division before Math.floor sees it, so a total
							// of 37 gives 3.
							moneyPageCount = (int) Math.floor((jObject.getInt("total") / 10));
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadMoreLayout.setVisibility(View.GONE);
					}
				});
	}
 	
	public void refresh() {
		HttpRequestTask httpTask = new HttpRequestTask(context);
		
		// The login reply is used only for the balance. With code 0, the Money field of info goes
		// into AppState.money and moneyText; any other code or a failed request leaves the shown
		// balance as it was.
		httpTask.login(AppState.phone, AppState.password,
				new ApiCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public void onError() {}

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jObject = (JSONObject) object;
							int code = jObject.getInt("code");
							if (code == 0) {
								JSONObject data = jObject.getJSONObject("info");
								AppState.money = data.getInt("Money");
								moneyText.setText("Số dư tài khoản: " + AppState.money + " VND");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Runs right after the login request is issued, without waiting for its reply. Resetting
		// page and count makes loadMoneyHistory ask for page 1 again. moneyRequest is left as it
		// is; the new request's onStart replaces it, which turns a still-running older request
		// stale.
		moneyPage = 0;
		moneyPageCount = 0;
		moneyItems.clear();
		moneyAdapter.notifyDataSetChanged();
		loadMoneyHistory();
	}
	
	private void loadTransactionHistory() {
		// Same paging scheme as loadMoneyHistory, but without the stale checks, since refresh
		// never resets this list.
		this.transactionPage++;
		HttpRequestTask httpTask = new HttpRequestTask(context);
		
		httpTask.getHistoryTransaction(AppState.userId, transactionPage, 10,
				new ApiCallback() {

					@Override
					public void onStart() {
						transactionRequest = this;
						loadMoreLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						// Taken back on every failure, so the next scroll to the end of the list
						// asks for the same page again.
						transactionPage--;
						loadMoreLayout.setVisibility(View.GONE);
					}

					@Override
					public void onFinish() {
						transactionRequest = null;
					}

					@Override
					public void onSuccess(Object object) {
						try {
							JSONObject jObject = (JSONObject) object;
							JSONArray jArray = jObject.getJSONArray("data");
							for (int n = 0; n < jArray.length(); n++) {
								HistoryTransaction item = JsonMapper.fromJson(HistoryTransaction.class, jArray.getJSONObject(n));
								transactionItems.add(item);
							}
							transactionAdapter.notifyDataSetChanged();
							// Same int division as the money count, so a total of 10 gives 1.
							transactionPageCount = (int) Math.floor((jObject.getInt("total") / 10));
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadMoreLayout.setVisibility(View.GONE);
					}
				});
	}
}
