/*
 * Runs a form for entering or editing a delivery address, in which the region is picked in
 * AddressChoose and the street, name and phone are typed in. onCreate fills the form from intent
 * extras and, when an "address_id" bundle is present, from the AddressInfo it carries.
 * onActivityResult merges the chosen region into the activity's own intent. The confirm button
 * then checks the fields, works out province, city and country, and sends an Address in the
 * background through AddEditAddressProtocol. myAddress is the working copy that both the checks
 * and the submit path read.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Address;
import com.taldavex.yungou.bean.AddressInfo;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.AddEditAddressProtocol;
import com.taldavex.yungou.views.WWaitDialog;

public class BuyAddressEdit extends BaseActivity {

	private EditText jiequText;
	private TextView shengText;
	private EditText nameText;
	private EditText phoneText;
	private Button postBtn;
	private String provinces;
	/**
	 * Working copy of the form that is checked before submit; it is filled from the bundled record
	 * in onCreate and from the AddressChoose result.
	 */
	private AddressInfo myAddress;
	private String province;
	private String city;
	private String country;
	/**
	 * Record passed in for editing; it is set only when the "address_id" bundle exists.
	 */
	private AddressInfo addressinfo;

	View.OnFocusChangeListener focusChanger = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			myAddress.setStreet(jiequText.getText().toString());
			myAddress.setName(nameText.getText().toString());
			myAddress.setPhone(phoneText.getText().toString());
			switch (v.getId()) {
			case R.id.btn_street:
				if (!hasFocus && myAddress.getStreet().length() > 0) {
					jiequText.setText(myAddress.getStreet());
				}
				if (hasFocus) {
					jiequText.setSelectAllOnFocus(true);
				}

				break;
			case R.id.btn_name:
				if (!hasFocus && myAddress.getName().length() > 0) {
					nameText.setText(myAddress.getName());
				}
				if (hasFocus) {
					nameText.setSelectAllOnFocus(true);
				}
				break;
			case R.id.btn_phone:
				if (!hasFocus && myAddress.getPhone().length() > 0) {
					phoneText.setText(myAddress.getPhone());
				}
				if (hasFocus) {
					phoneText.setSelectAllOnFocus(true);
				}
				break;
			}
		}
	};
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_address:
				// Request code 1 routes the chosen region back through onActivityResult.
				Intent i = new Intent(BuyAddressEdit.this, AddressChoose.class);
				i.putExtra("Boolean", "aaa");
				startActivityForResult(i, 1);
				break;
			case R.id.btn_okay:
				myAddress.setStreet(jiequText.getText().toString());
				myAddress.setName(nameText.getText().toString());
				myAddress.setPhone(phoneText.getText().toString());
				if (myAddress.getPhone().length() > 0) {
					phoneText.setVisibility(View.VISIBLE);
				}
				postBtn.requestFocus();
				postBtn.setFocusable(true);
				postBtn.setFocusableInTouchMode(true);
				// All four fields must be non-empty. Provinces is set in onCreate, from the
				// "address" extra or the bundled AddressInfo, and by the region AddressChoose
				// returns.
				if (myAddress.getProvinces().length() < 1
						|| myAddress.getStreet().length() < 1
						|| myAddress.getName().length() < 1
						|| myAddress.getPhone().length() < 1) {
					Toast.makeText(getBaseContext(),
							"请完整填写收货人资料", Toast.LENGTH_SHORT).show();
				} else {
					// 提交修改后地址
					Intent intent = getIntent();
					// These extras are either the original ones or ones merged in by
					// onActivityResult, so the latest region choice wins.
					province = intent.getStringExtra("province");
					city = intent.getStringExtra("city");
					country = intent.getStringExtra("country");
					// Falls back to the edited record's comma-joined region, taking its three
					// parts in order: for "A,B,C", province is A, city is B and country is C.
					if(TextUtils.isEmpty(province)){
						province = addressinfo.getProvinces().split(",")[0];
						city = addressinfo.getProvinces().split(",")[1];
						country = addressinfo.getProvinces().split(",")[2];
					}
					// The form is read and the request built in onPreExecute on the UI thread;
					// only protocol.add runs off it.
					new AsyncTask<Void, Void, Result>() {
						private WWaitDialog waitDialog;
						private AddEditAddressProtocol protocol;
						private Address address;

						@Override
						protected void onPreExecute() {
							waitDialog = new WWaitDialog(BuyAddressEdit.this);
							waitDialog.setMessage("正在加载");
							waitDialog.setCancelable(false);
							waitDialog.show();
							protocol = new AddEditAddressProtocol(BuyAddressEdit.this);
							address = new Address();
							AppApplication app = (AppApplication) getApplication();
							address.setToken(app.getToken());
							// myAddress only carries an id when the "address_id" bundle was
							// present in onCreate.
							address.setId(myAddress.getId());
							address.setProvince(province);
							address.setCity(city);
							address.setCountry(country);
							// The text is trimmed here, after the untrimmed length check above.
							address.setDetail(jiequText.getText().toString().trim());
							address.setName(nameText.getText().toString().trim());
							address.setMobile(phoneText.getText().toString().trim());
							address.setPostcode("100195");
							address.setDefaulted(false);
						}

						@Override
						protected Result doInBackground(Void... params) {
							return protocol.add(address);
						}

						protected void onPostExecute(Result result) {
							// A null result is taken as a network failure, and the screen stays
							// open so the user can retry; any non-null reply shows the server
							// message and closes the form.
							if (result == null) {
								Toast.makeText(BuyAddressEdit.this, "请检查网络连接是否正常",
										Toast.LENGTH_SHORT).show();
								waitDialog.dismiss();
							} else if (result != null) {
								waitDialog.dismiss();
								Toast.makeText(BuyAddressEdit.this, result.getMessage(),
										Toast.LENGTH_SHORT).show();
								BuyAddressEdit.this.finish();
							}
						};
					}.execute();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.my_set_buyaddress);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("收货地址管理");

		myAddress = new AddressInfo();
		Intent i = getIntent();
		provinces = i.getStringExtra("address");
		// This bundle holds the AddressInfo under the key "address"; its presence switches the
		// form into edit mode.
		Bundle b = i.getBundleExtra("address_id");
		province = i.getStringExtra("province");
		city = i.getStringExtra("city");
		country = i.getStringExtra("country");
		shengText = (TextView) findViewById(R.id.btn_address);
		jiequText = (EditText) findViewById(R.id.btn_street);
		nameText = (EditText) findViewById(R.id.btn_name);
		phoneText = (EditText) findViewById(R.id.btn_phone);
		postBtn = (Button) findViewById(R.id.btn_okay);
		// Pre-fills the region label and the validated provinces value from the plain "address"
		// extra.
		if(provinces != null){
			myAddress.setProvinces(provinces);
			shengText.setText(provinces);
		}
		shengText.setOnClickListener(click);
		postBtn.setOnClickListener(click);

		if (b != null) {
			addressinfo = (AddressInfo) b.get("address");
			phoneText.setText(addressinfo.getPhone());
			// Commas are removed only for display, while myAddress keeps the comma-joined form
			// that the submit path splits.
			shengText.setText(addressinfo.getProvinces().replace(",", ""));
			jiequText.setText(addressinfo.getStreet());
			nameText.setText(addressinfo.getName());
			phoneText.setText(addressinfo.getPhone());
			myAddress.setId(addressinfo.getId());
			myAddress.setProvinces(addressinfo.getProvinces());
			myAddress.setStreet(addressinfo.getStreet());
			myAddress.setName(addressinfo.getName());
			myAddress.setPhone(addressinfo.getPhone());
			myAddress.setStatus(addressinfo.isStatus());
		}
	}
	
	/** AddressChoose 返回所选地区：提交时从 intent 读取 province/city/country */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// putExtras overwrites keys of the same name, so choosing a region again replaces the
			// earlier one.
			setIntent(getIntent().putExtras(data));
			myAddress.setProvinces(data.getStringExtra("address"));
			shengText.setText(data.getStringExtra("address").replace(",", ""));
		}
	}

	@Override
	protected void goBack() {
		finish();
	}
}
