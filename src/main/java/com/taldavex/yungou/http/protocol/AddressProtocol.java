/*
 * Loads the province, city and area tree through the inherited GET/cache path and turns it into a
 * list of Province objects. getKey supplies both the request path and the cache file name.
 * parseFromJson walks the data array, then each entry's city array, then each city's area array.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Area;
import com.taldavex.yungou.bean.result.City;
import com.taldavex.yungou.bean.result.Province;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressProtocol extends BaseProtocol<ArrayList<Province>> {
	public AddressProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/information/putdata";
	}

	/**
	 * The list exists before parsing starts, so a JSONException returns the provinces finished so
	 * far rather than null. A missing data array gives an empty list. If the third province fails,
	 * the first two are returned and the failing one is dropped, since a province is added only at
	 * the end of its loop.
	 */
	@Override
	protected ArrayList<Province> parseFromJson(String json) {
		ArrayList<Province> provinces = new ArrayList<Province>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// 解析省级数据
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Province mProvince = new Province();
				mProvince.setName(object.optString("name"));
				ArrayList<City> citys = new ArrayList<City>();

				// optJSONArray returns null when city is absent, and the province then gets an
				// empty city list instead of failing.
				JSONArray cityArray = object.optJSONArray("city");
				// 解析市级数据
				if (cityArray != null) {
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject cityObject = cityArray.getJSONObject(j);
						City mCity = new City();
						mCity.setName(cityObject.optString("name"));

						// 解析区数据
						if (cityObject.has("area")) {
							ArrayList<Area> areas = new ArrayList<Area>();

							JSONArray areasArray = cityObject.getJSONArray("area");
							for (int k = 0; k < areasArray.length(); k++) {
								JSONObject areaObject = areasArray.getJSONObject(k);
								Area area = new Area();
								area.setName(areaObject.optString("name"));
								areas.add(area);
							}

							// This line uses getString, so a province or city with no name throws
							// here and ends the whole parse, unlike the optString reads above.
							System.out.println("市区------------"
									+ object.getString("name")
									+ cityObject.getString("name"));

							mCity.setArea(areas);
						}
						citys.add(mCity);
					}
				}
				mProvince.setCity(citys);
				provinces.add(mProvince);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return provinces;
	}
}
