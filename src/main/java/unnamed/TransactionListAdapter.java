/*
 * Binds HistoryTransaction entries to list_his_row_transaction rows that show the content text and
 * creation date. Rows are recycled when possible, and positions act as both item and id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.ralroto.iclever.entity.HistoryTransaction;
import vn.syvavia.iclever.R;

/**
 * Custom adapter to display transaction history list
 *
 */
public final class TransactionListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HistoryTransaction> data;
	/**
	 * This adapter's own, so it comes from this adapter's activity and ends with it.
	 */
	private LayoutInflater inflater=null;

	/**
	 * Constructor
	 */
	public TransactionListAdapter(final Activity a, final ArrayList<HistoryTransaction> d) {
		this.activity = a;
		this.data=d;
		// This writes this instance's field only.
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int i) {
		// The position is returned as the item, not the HistoryTransaction at that index.
		return i;
	}

	@Override
	public long getItemId(int i) { return i; }

	/**
	 * Get view
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_his_row_transaction, null);

		TextView tvTitle = (TextView) vi.findViewById(R.id.his_title_tran);
		TextView tvTime = (TextView) vi.findViewById(R.id.his_time_tran);

		// A failed lookup or a null entry is caught and printed, and the row comes back with
		// whatever a recycled view held.
		try {
			HistoryTransaction item = this.data.get(i);
			tvTitle.setText(item.getContent());
			tvTime.setText(item.getCreateDate());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}
}
