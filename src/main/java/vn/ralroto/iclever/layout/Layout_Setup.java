/*
 * Builds a fixed four-row menu whose row positions decide which screen a tap opens, and puts a
 * count badge on the first row from the server's event list. The constructor inflates the layout,
 * wires the click handler and adds the rows in the order the switch expects. It then reads the
 * stored NOTIFY preference and asks HttpRequestTask for events. The callback finds where the
 * stored event id sits in the returned array and writes that index as the badge, and opening the
 * first row resets it to zero.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountListAdapter;
import unnamed.ApiCallback;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;
import unnamed.JsonMapper;

import vn.ralroto.iclever.entity.Event;
import vn.ralroto.iclever.entity.MyIteamAcc;
import vn.syvavia.iclever.Activity_Event;
import vn.syvavia.iclever.Activity_Webview;
import vn.syvavia.iclever.R;

public class Layout_Setup extends LinearLayout {

	private Activity activity;
	LinearLayout contentView;
	private ListView listView;
	private ArrayList<MyIteamAcc> items;
	private AccountListAdapter adapter;
	private Context context;
    /**
     * Event id read from the NOTIFY preference; it falls back to 0 when the stored value cannot be
     * parsed as an integer.
     */
    private int notifiedEventId;
    /**
     * Index of that id in the returned event array, -1 until found; it is set only in the callback
     * and never reset.
     */
    private int matchedIndex = -1;
    private TextView eventNumberText;

	public Layout_Setup(Context context, Activity activity) {

		super(context);
		this.activity = activity;
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.items=new ArrayList<>();
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_setup, null);

		((TextView) contentView.findViewById(R.id.banner_text)).setText("Thông tin");

		listView = (ListView) contentView.findViewById(R.id.list_view_1);

		adapter=new AccountListAdapter(this.activity, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view, int p, long arg3) {
				// Positions match the order of the items.add calls below, so reordering those rows
				// without changing these cases would open the wrong screen. Rows 1 to 3 all open
				// Activity_Webview and differ only in the TYPE extra (3, 0, 1).
				switch (p) {
					case 0:
					    Intent eventIntent = new Intent(Layout_Setup.this.activity, Activity_Event.class);
						Layout_Setup.this.activity.startActivity(eventIntent);
                        try {
                            // Clears the badge on the event row once the event screen has been
                            // opened.
                            items.get(0).setNumber(0);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {}
						break;
					case 1:
						Intent contactIntent = new Intent(Layout_Setup.this.activity, Activity_Webview.class);
						contactIntent.putExtra("TYPE", 3);
						Layout_Setup.this.activity.startActivity(contactIntent);
						break;
					case 2:
						Intent faqIntent = new Intent(Layout_Setup.this.activity, Activity_Webview.class);
						faqIntent.putExtra("TYPE", 0);
						Layout_Setup.this.activity.startActivity(faqIntent);
						break;
					case 3:
						Intent aboutIntent = new Intent(Layout_Setup.this.activity, Activity_Webview.class);
						aboutIntent.putExtra("TYPE", 1);
						Layout_Setup.this.activity.startActivity(aboutIntent);
						break;
				}
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(contentView, params);

        // Added after the adapter is attached, so the notifyDataSetChanged call below is what
        // makes the rows show.
        items.add(new MyIteamAcc(R.drawable.null2, "Thông tin Event"));
		items.add(new MyIteamAcc(R.drawable.null2, "Liên hệ"));
		items.add(new MyIteamAcc(R.drawable.null2, "FAQ"));
		items.add(new MyIteamAcc(R.drawable.null2, "Giới thiệu ứng dụng"));
		adapter.notifyDataSetChanged();


        eventNumberText = (TextView) contentView.findViewById(R.id.number_event);

        // Load events from the server and mark how many came after the last notified one
        try {
            String notified = DialogHelper.readPref("NOTIFY", this.activity);
            // An unparsable value gives 0, so the scan below then looks for an event whose id is
            // 0.
            try {notifiedEventId = Integer.parseInt(notified);} catch (Exception ex) {notifiedEventId = 0; ex.printStackTrace();}
            HttpRequestTask request = new HttpRequestTask(this.activity);
            request.getEventList(1, 10, new ApiCallback() {

                @Override
                public void onSuccess(Object result) {
                    try {

                        JSONObject _data = (JSONObject) result;
                        JSONArray array = _data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            Event dt = JsonMapper.fromJson(Event.class, array.getJSONObject(i));
                            // The array is scanned in its returned order and stops at the first
                            // match: if the stored id sits at index 3, three entries come before
                            // it and the badge reads 3.
                            if (dt.getId() == notifiedEventId) {
                                matchedIndex = i;
                                break;
                            }
                        }

                        // Index 0 (stored event first) and -1 (not found) both leave the badge
                        // unset, so only a positive count is ever shown.
                        if (matchedIndex > 0) {
                            items.get(0).setNumber(matchedIndex);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onStart() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

}
