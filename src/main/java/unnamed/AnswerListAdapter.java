package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.syvavia.iclever.R;

/**
 * Custom adapter to display a list of answers
 *
 */
public final class AnswerListAdapter  extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> data;
	private LayoutInflater inflater=null;

	/**
	 * Constructor
	 */
	public AnswerListAdapter(Activity act, ArrayList<String> d) {
		activity = act;
		data=d;
		// Each adapter keeps the inflater of its own activity, and no other adapter replaces it.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get view count
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the answer string; callers that need the text must read it
	 * from the list they passed in.
	 */
	@Override
	public Object getItem(int i) { return i;	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Get view
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_item_answer, null);

		TextView title = (TextView) vi.findViewById(R.id.item_answer_title);

		// A failing row is logged and the recycled view is returned with whatever text it held
		// before.
		try {
			title.setText(data.get(i));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}
}
