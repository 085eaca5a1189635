/*
 * Payment form for paying a merchant. The merchant id and name, and optionally a shop id and name,
 * arrive as Intent extras. MerchantAsyn loads up to 50 entries for the merchant into two parallel
 * lists of names and ids, which feed a dropdown on the shop field; picking an entry sets the shop
 * id. The pay button checks the input, then pay() sends the token, merchant id, shop id, amount
 * and password hash, and on success opens the rating screen and closes.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.MerchantOrder;
import com.taldavex.yungou.bean.result.MerchantOrdersResult;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.MerchantOrdersProtocol;
import com.taldavex.yungou.http.protocol.MerchantPaymentProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

public class ConsumePayment extends BaseActivity implements View.OnClickListener {

	private EditText shop_name;
	private TextView mUILabelShopName;
	private EditText money;
	private EditText password;
	private String mShopId;
	private String mShopName;
	private String mMerchantId;
	private String mMerchantName;
	private String mToken;
	private ArrayAdapter<String> adapter;
	/**
	 * Names for the dropdown; the id at the same index in mIDList belongs to the same entry. Both
	 * lists are cleared and refilled together.
	 */
	final ArrayList<String> mList = new ArrayList<String>();
	final ArrayList<String> mIDList = new ArrayList<String>();
	private ArrayList<MerchantOrder> data;
	private TextView mUILAbelMerchantName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.consume_payment);
		super.showPageTitle(true);
		super.setPageTitle("消费支付");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);

		Intent intent = getIntent();
		mMerchantId = intent.getStringExtra("id");
		mMerchantName = intent.getStringExtra("name");
		mShopName = intent.getStringExtra("sname");
		mShopId = intent.getStringExtra("shop");
		mToken = AppApplication.getApplication().getToken();

		shop_name = (EditText) findViewById(R.id.shop_name);
		mUILabelShopName = (TextView) findViewById(R.id.tv_shopname);
		mUILAbelMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
		ImageView spinner = (ImageView) findViewById(R.id.spinner_arrow);
		money = (EditText) findViewById(R.id.money);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.btn_payment).setOnClickListener(this);
		// The shop label is only replaced when the caller passed a shop name; otherwise the
		// layout's text stays.
		if (!TextUtils.isEmpty(mShopName)) {
			mUILabelShopName.setText(mShopName);
		}
		mUILAbelMerchantName.setText(mMerchantName);
		shop_name.setOnClickListener(this);
		(new MerchantAsyn(1, 50)).execute();
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_name:
			showPop(shop_name);
			break;
		case R.id.btn_payment:
			String payCount = money.getText().toString();
			String pwd = password.getText().toString();
			// The amount must be a whole number. Input such as "12.5" fails to parse and leaves
			// the handler without any message.
			int paynum = 0;
			if (!TextUtils.isEmpty(payCount))
				try {
					paynum = Integer.parseInt(payCount);
				} catch (Exception e) {
					break;
				}
			// A shop id can come from the Intent or from a dropdown pick; without one, payment is
			// refused.
			if (TextUtils.isEmpty(mMerchantId) || TextUtils.isEmpty(mShopId)
					|| TextUtils.isEmpty(payCount) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "请检查支付信息是否填写正确！", Toast.LENGTH_LONG)
						.show();
			} else if (paynum <= 0) {
				ToastUtils.getNormalToast(this, "请输入正确的支付金额！");
			} else {
				// The parsed value is sent instead of the raw text, so "007" is sent as "7".
				pay(paynum + "", pwd);
			}
			break;

		default:
			break;
		}

	}

	private void pay(final String money, final String password) {

		final WWaitDialog waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("支付中");
		waitDialog.setCancelable(false);
		new AsyncTask<Void, Void, Result>() {

			@Override
			protected void onPreExecute() {
				waitDialog.show();
			}

			@Override
			protected Result doInBackground(Void... params) {
				MerchantPaymentProtocol protocol = new MerchantPaymentProtocol(
						ConsumePayment.this);
				// The password's MD5 hash is passed rather than the typed text.
				return protocol.pay(mToken, mMerchantId, mShopId, money,
						CommonUtils.MD5(password));
			}

			@Override
			protected void onPostExecute(Result result) {
				// A null result is treated as a network failure, and the form stays open for
				// another try.
				if (result == null) {
					waitDialog.dismiss();
					Toast.makeText(ConsumePayment.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (result != null) {
						// Status 1 means the payment went through. The rating screen is started
						// with the shop id before this screen finishes.
						if (result.isStatus() == 1) {
							// 支付成功
							Intent ratingIntent = new Intent(
									ConsumePayment.this,
									MerchantRatingActivity.class);
							ratingIntent.putExtra("shop", mShopId);
							startActivity(ratingIntent);
							Toast.makeText(ConsumePayment.this, "支付成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ConsumePayment.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					waitDialog.dismiss();
				}

			}

		}.execute();
	}

	private void showPop(final EditText name) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		final View popView = LayoutInflater.from(this).inflate(
				R.layout.fragment_all_popup, null);
		final PopupWindow popupWindow = new PopupWindow(popView,
				name.getWidth(), android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		ListView listView = (ListView) popView.findViewById(R.id.classy_list);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, mList);
		listView.setAdapter(adapter);
		// If the current shop name is in the loaded list, the popup scrolls to it and mShopId is
		// synced from the matching id.
		int index = mList.indexOf(mShopName);
		if (index >= 0) {
			listView.setSelection(index);
			mShopId = mIDList.get(index);
		}
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.showAsDropDown(name, 0, 0);
		// These settings are made after the popup is shown, and update() applies them to the popup
		// already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		boolean isshowing = popupWindow.isShowing();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				popupWindow.dismiss();
				name.setText(mList.get(position));
				mUILabelShopName.setText(mList.get(position));
				// A pick updates the field, the label and the shop id together, so the name shown
				// and the id paid always match.
				mShopId = mIDList.get(position);
			}
		});
	}

	/**
	 * 
	 * @Title: ConsumePayment.java
	 * @Package com.taldavex.yungou.activity
	 * @Description: 商户订单
	 */
	class MerchantAsyn extends
			AsyncTask<Void, Void, MerchantOrdersResult> {
		private WWaitDialog waitDialog;
		private String q = "";
		private String cid = "";

		private int page_index;
		private int page_size;

		public MerchantAsyn(int page_index, int page_size) {
			this.page_index = page_index;
			this.page_size = page_size;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(ConsumePayment.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected MerchantOrdersResult doInBackground(Void... arg0) {
			MerchantOrdersProtocol protocol = new MerchantOrdersProtocol(
					ConsumePayment.this, mToken, page_index,
					page_size, q, cid, mMerchantId);
			return protocol.load(ConsumePayment.this);

		}

		@Override
		protected void onPostExecute(MerchantOrdersResult result) {

			if (result == null) {
				waitDialog.dismiss();
				Toast.makeText(ConsumePayment.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
			} else {
				// A non-null data list replaces both dropdown lists. A null list shows the
				// server's message and leaves the old entries in place.
				data = result.getData();
				if (data != null) {
					mList.clear();
					mIDList.clear();
					for (MerchantOrder mo : data) {
						mList.add(mo.getName());
						mIDList.add(mo.getId());
					}
					waitDialog.dismiss();
					super.onPostExecute(result);
				} else {
					waitDialog.dismiss();
					Toast.makeText(ConsumePayment.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

		}
	}
}
