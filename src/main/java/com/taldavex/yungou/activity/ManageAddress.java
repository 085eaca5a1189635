/*
 * Shows the signed-in user's shipping addresses in a list and lets them add, edit or delete one.
 * MyAnsy fetches user info with the application's token behind a wait dialog that cannot be
 * cancelled, then opens login, shows the empty-address layout, or binds MyAdapter over the shared
 * addresses field. MyAdapter reads that list by position; its edit icon opens BuyAddressEdit with
 * an AddressInfo, and its delete icon goes through deleteItem. deleteItem confirms, deletes on the
 * server and removes the row locally only when the server reports success.
 */
package com.taldavex.yungou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Address;
import com.taldavex.yungou.bean.AddressInfo;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.bean.result.UserInfoResult;
import com.taldavex.yungou.http.protocol.DeleteAddressProtocol;
import com.taldavex.yungou.http.protocol.UserInfoProtocol;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

/**
 * 
 * @Info 地址管理
 */
public class ManageAddress extends BaseActivity implements OnClickListener {
	private ListView listView;
	/**
	 * Null until a load returns addresses, replaced on every load, and shrunk in place by
	 * deleteItem, so adapter positions always index into this list.
	 */
	private ArrayList<Address> addresses;
	private MyAdapter adapter;
	private AppApplication application;
	private RelativeLayout dizhi;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.addView(R.layout.manage_address);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("收货地址管理");
			
		application = (AppApplication) getApplication();
		listView = (ListView) findViewById(R.id.myset_address_listView1);
		dizhi = (RelativeLayout) findViewById(R.id.dizhi);
		new MyAnsy().execute();
		Button add_button = (Button) findViewById(R.id.add_address);
		add_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ManageAddress.this, AddressChoose.class);
				startActivity(intent);
				// This screen closes, so it is not left under AddressChoose; the list is rebuilt
				// when this activity is started again.
				finish();
			}
		 });
		
	}
	

	/**
	 * Loads the user's info, addresses included, and picks one of three outcomes: login, empty
	 * layout or list.
	 */
	class MyAnsy extends AsyncTask<Void, Void, UserInfoResult> {
		private UserInfoProtocol protocol;
		private WWaitDialog waitDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(ManageAddress.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// The protocol is built on the UI thread with the current token, so doInBackground
			// only performs the load.
			protocol = new UserInfoProtocol(ManageAddress.this,application.getToken());
		}

		@Override
		protected UserInfoResult doInBackground(Void... params) {
			UserInfoResult result = protocol.load(ManageAddress.this);
			return result;
		}

		@Override
		protected void onPostExecute(UserInfoResult result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(ManageAddress.this, "请检查网络连接是否正常",
						Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
			} else if (result != null) {
				// 处理结果，以及隐藏dialog
				waitDialog.dismiss();
				// A session counts as expired only when data is null, status is 0 and the message
				// is exactly "请重新登录"; any other response goes to the else branch.
				if(result.getData() == null && result.isStatus() == 0 && result.getMessage().equals("请重新登录")) {
					Intent intent = new Intent(ManageAddress.this,LoginActivity.class);
					startActivity(intent);
				}else {
					// Null data is treated like having no addresses: the dizhi layout is shown
					// together with the server's message.
					addresses = result.getData() == null ? null : result.getData().getAddresses();// 获取所有自己的地址
					if (addresses == null) {// 地址为空时显示 dizhi 布局
						dizhi.setVisibility(View.VISIBLE);
						Toast.makeText(ManageAddress.this,
								result.getMessage(), Toast.LENGTH_LONG).show();
						waitDialog.dismiss();
					} else {
						// A new adapter is built on every successful load. It uses the base
						// context rather than the activity, which is why the edit click adds
						// FLAG_ACTIVITY_NEW_TASK.
						adapter = new MyAdapter(getBaseContext());
						listView.setAdapter(adapter);
						
					}
	
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs again whenever the screen returns to the foreground, so edits made in
		// BuyAddressEdit show up. Because onResume also follows onCreate, a fresh start launches
		// this task from both places.
		new MyAnsy().execute();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Returns 0 while addresses is null, so the list shows no rows instead of failing.
			return addresses != null?addresses.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// Rows are read directly from addresses by position, so neither item lookup nor item
			// ids are used.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the holder stored in the tag. Every field below is therefore set
			// in both branches, so no value is left over from a previous address.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.myset_adress_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.myset_address_item_name);
				viewHolder.listViewItem = (LinearLayout) convertView
						.findViewById(R.id.myset_root);
				viewHolder.provinces = (TextView) convertView
						.findViewById(R.id.myset_address_item_provinces);
				viewHolder.street = (TextView) convertView
						.findViewById(R.id.myset_address_item_street);
				viewHolder.phone = (TextView) convertView
						.findViewById(R.id.myset_address_phone);
				viewHolder.flag = (TextView) convertView
						.findViewById(R.id.myset_address_flag);
				viewHolder.moren = (CheckBox) convertView
						.findViewById(R.id.loading_checkbox);
				viewHolder.edit = (ImageView) convertView.findViewById(R.id.edit);
				viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Address address = addresses.get(position);
			// The checkbox only mirrors the default flag set further down; the user cannot toggle
			// it.
			viewHolder.moren.setClickable(false);
			viewHolder.name.setText(address.getName());
			// The parts are joined without separators, e.g. "广东" "深圳" "南山" gives "广东深圳南山". The
			// edit intent joins them with commas instead.
			String address1 = address.getProvince()
					+ address.getCity()
					+ address.getCountry();
			viewHolder.provinces.setText(address1);
			viewHolder.street.setText(address.getDetail());
			viewHolder.phone.setText(address.getMobile());
			if (address.isDefaulted()) {
				viewHolder.flag.setText("【默认】");
			} else {
				viewHolder.flag.setText("");
			}
			viewHolder.edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent (context, BuyAddressEdit.class);
					intent.putExtra("address_id", address.getId());
					AddressInfo info = new AddressInfo();
					info.setId(address.getId());
					info.setPhone(address.getMobile());
					info.setProvinces(address.getProvince() + "," + address.getCity() + "," + address.getCountry());
					info.setStreet(address.getDetail());
					info.setStatus(address.isDefaulted());
					info.setName(address.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("address", info);
					// This reuses the key "address_id", so the Bundle replaces the id put above.
					// The edit screen finds the AddressInfo under "address" inside that Bundle.
					intent.putExtra("address_id", bundle);
					// Starting an activity from a non-Activity context requires this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			viewHolder.delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound and is later used to index
					// addresses for both the server call and the local removal.
					deleteItem(position);//删除item项
				}
			});
			if (address.isDefaulted()) {
				viewHolder.moren.setChecked(true);
			} else {
				viewHolder.moren.setChecked(false);
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout listViewItem;
			TextView name;
			TextView provinces;
			TextView street;
			TextView phone;
			TextView flag;
			CheckBox moren;
			ImageView edit,delete;

		}

	}

	/**
	 * 点击删除item项
	 * @param position
	 */
	protected void deleteItem(final int position){
		// Builds a confirmation dialog from a custom layout. Cancel only closes it; confirm runs
		// the delete request in the background.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ManageAddress.this);
		final android.app.AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(ManageAddress.this).inflate(R.layout.dialog_delete, null);
		TextView content = (TextView)view.findViewById(R.id.order_cancel_dialog_default_content_tv);
		content.setText("确认要删除该地址？");
		TextView btnOk = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
		TextView btnNo = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_1);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AsyncTask<Void, Void, Result>() {
					private WWaitDialog waitDialog;
					@Override
					protected void onPreExecute() {
						waitDialog = new WWaitDialog(ManageAddress.this);
						waitDialog.setMessage("正在删除数据");
						waitDialog.setCancelable(false);
						waitDialog.show();
					}
					@Override
					protected Result doInBackground(Void... params) {
						// The id is read from the shared list inside the background task, so the
						// list must still hold the address at this position.
						DeleteAddressProtocol protocol = new DeleteAddressProtocol(ManageAddress.this, addresses.get(position).getId(),application.getToken());
						return protocol.load(ManageAddress.this);
					}
					@Override
					protected void onPostExecute(Result result) {
						// When there is no result, the confirmation dialog stays open and the user
						// can press confirm again.
						if( result == null){
							Toast.makeText(ManageAddress.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
							waitDialog.dismiss();
						}else {
							Toast.makeText(ManageAddress.this, result.getMessage(), Toast.LENGTH_SHORT).show();
							waitDialog.dismiss();
							// Only status 1 removes the row. The local list and adapter are then
							// updated without reloading from the server.
							if(result.isStatus() == 1){
								addresses.remove(position);
								adapter.notifyDataSetChanged();
							}
							dialog.dismiss();
						}
					}
				}.execute();
			}
		});
		dialog.show();
		// The custom view is set after show(), once the dialog's window exists, so it replaces the
		// default AlertDialog content.
		dialog.setContentView(view);
		
	}

	@Override
	protected void goBack() {
		// Back simply closes the screen; no result is returned to the caller.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	
	}
}
