/*
 * Binds a list of MyIteamAcc entries to rows of the list_his_row layout, each showing an icon
 * resource, a title and a counter badge. The adapter keeps the caller's list, so the row count and
 * contents follow that list. getView reuses a recycled row when one is passed in and only inflates
 * a new row otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.ralroto.iclever.entity.MyIteamAcc;
import vn.syvavia.iclever.R;

public final class AccountListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MyIteamAcc> data;
	/**
	 * This adapter's own, from its own activity; no other adapter replaces it.
	 */
	private LayoutInflater inflater=null;

	public AccountListAdapter(Activity a, ArrayList<MyIteamAcc> d) {
		activity = a;
		data=new ArrayList<MyIteamAcc>();
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the list element, so callers get back the same
		// int they passed in.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_his_row, null);

		// find views
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView numberTxt = (TextView) vi.findViewById(R.id.number_event);

		// A failing lookup or setter is caught and printed, so the row is still returned and a
		// recycled view keeps what it last showed.
		try {
			MyIteamAcc item =data.get(i);
			thumb_image.setBackgroundResource(item.getIcon());
			title.setText(item.getTitle());

			// Only a number above 0 shows the counter, with that number; zero or less hides it.
			if(item.getNumber() > 0){
				numberTxt.setText(item.getNumber() + "");
				numberTxt.setVisibility(View.VISIBLE);
			}else{
				numberTxt.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}
}
