/*
 * Feeds CropItem entries to a selector list. Each row, inflated from crop_selector, shows the
 * item's icon drawable and name. The list is handed both to ArrayAdapter and to this class, so
 * both read the same items.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.syvavia.iclever.R;

public final class CropSelectorAdapter extends ArrayAdapter<CropItem> {
	
	private LayoutInflater layoutInflater;
    private ArrayList<CropItem> items;

    /**
     * Constructor
     */
    public CropSelectorAdapter(final Context context, ArrayList<CropItem> items) {
        super(context, R.layout.crop_selector, items);
        this.items = items;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.crop_selector, null);
        }

        // assign data
        CropItem item = items.get(position);
        // A null entry makes getView return null in place of a row, and a recycled view passed in
        // for that position is dropped.
        if (item != null) {

            // add icon
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(item.icon);

            // add title
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_name);
            tvTitle.setText(item.name);
        } else {
            view = null;
        }
        return view;
    }
}
