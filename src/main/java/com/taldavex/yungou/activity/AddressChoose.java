/*
 * Three-step picker over a province, city and area tree that is downloaded once. An AsyncTask
 * fills the first list. Each item click looks up the chosen object by position, keeps it in the
 * province or city field, fills the next list and switches which of the three step panels is
 * visible. A city without areas ends the choice at step 2 with an empty area name. The back key
 * and the title's back button walk back through the steps before closing the page.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.AddressInfo;
import com.taldavex.yungou.bean.result.Area;
import com.taldavex.yungou.bean.result.City;
import com.taldavex.yungou.bean.result.Province;
import com.taldavex.yungou.http.protocol.AddressProtocol;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

/**
 * 选择省、市、区。从编辑地址页（带 "Boolean"）进入时把所选地区返回给它；
 * 从地址管理页进入时带着所选地区打开新地址的编辑页。
 */
public class AddressChoose extends BaseActivity {
	private View step1, step2, step3;
	private ListView list1, list2, list3;
	private TextView sheng2, chooseSheng, chooseShi;
	private ArrayList<Province> provinces;
	private Province province;
	private City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.my_set_addresschoose);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("选择地区");

		step1 = findViewById(R.id.my_set_adresschoose_1);
		step2 = findViewById(R.id.my_set_adresschoose_2);
		step3 = findViewById(R.id.my_set_adresschoose_3);
		list1 = (ListView) findViewById(R.id.my_set_adresschoose_listview_1);
		list2 = (ListView) findViewById(R.id.my_set_adresschoose_listview_2);
		list3 = (ListView) findViewById(R.id.my_set_adresschoose_listview_3);
		sheng2 = (TextView) findViewById(R.id.my_set_adresschoose_sheng_2);
		chooseSheng = (TextView) findViewById(R.id.choose_sheng);
		chooseShi = (TextView) findViewById(R.id.choose_shi);

		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into provinces because list1's adapter was built from
				// the same list in the same order. list1 has no adapter until onPostExecute sets
				// provinces, so no click can arrive before then.
				province = provinces.get(position);
				ArrayList<String> names = new ArrayList<String>();
				if (province.getCity() != null) {
					for (City c : province.getCity()) {
						names.add(c.getName());
					}
				}
				sheng2.setText(province.getName());
				list2.setAdapter(adapter(names));
				showStep(2);
			}
		});
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes province.getCity() in the order the names were added to list2, so
				// position 0 is the chosen province's first city.
				city = province.getCity().get(position);
				// A null or empty area list skips step 3, and chosen("") produces an address such
				// as "A,B," with a trailing comma.
				if (city.getArea() == null || city.getArea().isEmpty()) {
					chosen("");
					return;
				}
				ArrayList<String> names = new ArrayList<String>();
				for (Area a : city.getArea()) {
					names.add(a.getName());
				}
				chooseSheng.setText(province.getName());
				chooseShi.setText(city.getName());
				list3.setAdapter(adapter(names));
				showStep(3);
			}
		});
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// city is still the one set by the list2 click that opened step 3.
				chosen(city.getArea().get(position).getName());
			}
		});

		new AsyncTask<Void, Void, ArrayList<Province>>() {
			private WWaitDialog waitDialog;

			@Override
			protected void onPreExecute() {
				waitDialog = new WWaitDialog(AddressChoose.this);
				waitDialog.setMessage("正在加载");
				waitDialog.show();
			}

			@Override
			protected ArrayList<Province> doInBackground(Void... params) {
				return new AddressProtocol(AddressChoose.this).load(AddressChoose.this);
			}

			@Override
			protected void onPostExecute(ArrayList<Province> result) {
				waitDialog.dismiss();
				// On a null or empty result, list1 keeps no adapter and provinces stays null, so
				// step 1 stays empty.
				if (result == null || result.isEmpty()) {
					Toast.makeText(AddressChoose.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
					return;
				}
				provinces = result;
				ArrayList<String> names = new ArrayList<String>();
				for (Province p : result) {
					names.add(p.getName());
				}
				list1.setAdapter(adapter(names));
			}
		}.execute();
	}

	private ArrayAdapter<String> adapter(ArrayList<String> names) {
		// Each row inflates the item layout and puts the string into the TextView with the given
		// id.
		return new ArrayAdapter<String>(this, R.layout.my_set_addresschoose_listview_item, R.id.my_set_adresschoose_textview, names);
	}

	private void showStep(int step) {
		step1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		step2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		step3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
	}

	/** 选定地区：返回给编辑页，或打开新地址的编辑页（其下为新的地址管理页，保存后回到列表） */
	private void chosen(String country) {
		// Joined with commas, so province A, city B and area C give "A,B,C"; the three parts are
		// also sent as separate extras.
		String provinces = province.getName() + "," + city.getName() + "," + country;
		Intent data = new Intent();
		data.putExtra("address", provinces);
		data.putExtra("province", province.getName());
		data.putExtra("city", city.getName());
		data.putExtra("country", country);
		// Only the presence of the "Boolean" extra is checked, not its value.
		if (getIntent().hasExtra("Boolean")) {
			setResult(RESULT_OK, data);
		} else {
			AddressInfo info = new AddressInfo();
			// An empty id is placed in the AddressInfo that goes to the edit page.
			info.setId("");
			info.setProvinces(provinces);
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", info);
			data.setClass(this, BuyAddressEdit.class);
			data.putExtra("address_id", bundle);
			// Starts two activities as one stack, the address list underneath and the edit page on
			// top, so closing the editor lands on the list.
			startActivities(new Intent[] { new Intent(this, ManageAddress.class), data });
		}
		// The picker closes on both paths; on the result path the caller receives the data in
		// onActivityResult.
		finish();
	}

	@Override
	protected void goBack() {
		// Steps back one panel at a time, 3 to 2 and 2 to 1; the page closes only from step 1.
		if (step3.getVisibility() == View.VISIBLE) {
			showStep(2);
		} else if (step2.getVisibility() == View.VISIBLE) {
			showStep(1);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
