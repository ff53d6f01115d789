/*
 * Builds the account page in code: it inflates the layout, fills in the phone and the saved
 * avatar, and wires up the menu list and the avatar tap. Picking a photo runs as a chain of
 * activity results. onClick starts the camera or the gallery, processImage crops whatever imageUri
 * holds, and the chosen crop app returns to the host activity again. The public avatarView,
 * avatarBitmap and imageUri fields are shared with that host. refresh repeats the login and
 * rewrites the phone and balance texts.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccountListAdapter;
import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.CropItem;
import unnamed.CropSelectorAdapter;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;

import vn.ralroto.iclever.entity.MyIteamAcc;
import vn.syvavia.iclever.Activity_ChangeNumber;
import vn.syvavia.iclever.Activity_History;
import vn.syvavia.iclever.Activity_Info;
import vn.syvavia.iclever.Activity_Invite;
import vn.syvavia.iclever.Activity_Share;
import vn.syvavia.iclever.R;

/**
 * The home's account page: phone, balance and avatar, and a menu of the account screens. The photo
 * results (camera 1, crop 2, gallery 3) come back to Activity_Home, which hands them here.
 */
public class Layout_Account extends LinearLayout implements View.OnClickListener {
	public ImageView avatarView;
	public Bitmap avatarBitmap;
	public Uri imageUri;
	private Context context;
	private Activity activity;
	private LinearLayout contentView;
	private TextView phoneText;
	private TextView moneyText;
	private ListView listView;
	private ArrayList<MyIteamAcc> items;
	private AccountListAdapter adapter;

	public Layout_Account(Context context, Activity activity) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		// Inflated without a parent, so the layout's own root params are dropped and the
		// MATCH_PARENT params passed to addView set its size.
		contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_account, null);
		this.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		((TextView) contentView.findViewById(R.id.banner_text)).setText("Tài khoản");
		phoneText = (TextView) contentView.findViewById(R.id.layout_account_phone);
		moneyText = (TextView) contentView.findViewById(R.id.layout_account_money);
		// Set once here from AppState; refresh writes it again along with the balance.
		phoneText.setText("Số điện thoại: " + AppState.phone);

		avatarView = (ImageView) contentView.findViewById(R.id.layout_account_avatar);
		// Only the avatar is registered with this listener, so onClick does not need to check
		// which view was tapped.
		avatarView.setOnClickListener(this);
		// The avatar is saved by Activity_Home as Base64 PNG text; a missing or bad one keeps the
		// layout's picture.
		try {
			byte[] bytes = Base64.decode(DialogHelper.readPref("AVATAR", activity), Base64.DEFAULT);
			avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (avatarBitmap != null) {
				avatarView.setImageBitmap(avatarBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listView = (ListView) contentView.findViewById(R.id.list_view_1);
		// Five rows, all with the same icon; their order must match the screens array in the click
		// listener.
		items = new ArrayList<MyIteamAcc>();
		items.add(new MyIteamAcc(R.drawable.null2, "Thay đổi mật khẩu"));
		items.add(new MyIteamAcc(R.drawable.null2, "Thông tin cá nhân"));
		items.add(new MyIteamAcc(R.drawable.null2, "Người giới thiệu"));
		items.add(new MyIteamAcc(R.drawable.null2, "Chia sẻ bạn bè"));
		items.add(new MyIteamAcc(R.drawable.null2, "Lịch sử xem quảng cáo"));
		adapter = new AccountListAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view, int p, long arg3) {
				// The screens are in the order of the items above.
				Class<?>[] screens = { Activity_ChangeNumber.class, Activity_Info.class,
						Activity_Invite.class, Activity_Share.class, Activity_History.class };
				// p is the row position, 0 to 4 here. A row added without a screen at the same
				// index would make screens[p] throw ArrayIndexOutOfBoundsException.
				Layout_Account.this.activity.startActivity(new Intent(Layout_Account.this.activity, screens[p]));
			}
		});
	}

	/**
	 * A tap on the avatar offers the camera (request 1, written to imageUri) or the gallery
	 * (request 3).
	 */
	@Override
	public void onClick(View v) {
		// Index 0 is the camera and index 1 is the gallery, matching the which check below.
		String[] choices = { "Chụp ảnh", "Chọn ảnh có sẵn" };
		new AlertDialog.Builder(activity).setItems(choices, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A fresh file name for each shot, built from the current time in
					// milliseconds. The camera writes the photo to this file, so imageUri must
					// still hold it when processImage runs after request 1.
					imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							"avatar_" + System.currentTimeMillis() + ".jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// The result goes to the activity, not to this view, which is why the host
					// must pass it back.
					activity.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					activity.startActivityForResult(intent, 3);
				}
			}
		}).show();
	}

	/**
	 * Offers the installed crop apps for imageUri; the chosen one is started for request 2 and
	 * returns the cropped bitmap as the "data" extra.
	 */
	public void processImage() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		PackageManager pm = activity.getPackageManager();
		// The query runs with only the type set, before the data is added, to find every activity
		// that answers this crop action.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// With no crop app there is no dialog: a toast is shown and the photo is left as it is.
		if (list.size() == 0) {
			Toast.makeText(activity, "Không tìm thấy ứng dụng cắt ảnh", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.setDataAndType(imageUri, "image/*");
		// For example, a 1:1 aspect with a 200 by 200 output asks for a square 200-pixel crop,
		// which comes back inside the result intent because return-data is set.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		final ArrayList<CropItem> cropItems = new ArrayList<CropItem>();
		for (ResolveInfo res : list) {
			CropItem item = new CropItem();
			item.name = pm.getApplicationLabel(res.activityInfo.applicationInfo);
			item.icon = pm.getApplicationIcon(res.activityInfo.applicationInfo);
			// Each item gets its own copy of the intent, with the shared extras and an explicit
			// component, so choosing a row launches exactly that app.
			item.intent = new Intent(intent);
			item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			cropItems.add(item);
		}
		new AlertDialog.Builder(activity).setTitle("Chọn ứng dụng cắt ảnh")
				.setAdapter(new CropSelectorAdapter(activity, cropItems), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row's position in the adapter, the same index as in
						// cropItems.
						activity.startActivityForResult(cropItems.get(which).intent, 2);
					}
				}).show();
	}

	/**
	 * Reloads phone and balance with the same login call as Layout_History.
	 */
	public void refresh() {
		new HttpRequestTask(context).login(AppState.phone, AppState.password, new ApiCallback() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jObject = (JSONObject) object;
					// Only code 0 updates the texts.
					if (jObject.getInt("code") == 0) {
						JSONObject data = jObject.getJSONObject("info");
						// The balance is kept in AppState as well as shown, and the text is built
						// from it with a VND suffix.
						AppState.money = data.getInt("Money");
						phoneText.setText("Số điện thoại: " + AppState.phone);
						moneyText.setText("Số dư tài khoản: " + AppState.money + " VND");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
