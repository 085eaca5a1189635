/*
 * Fetches the merchant category list from a fixed endpoint and converts the JSON array reply into
 * Classy objects that each hold an id and a name.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.Classy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户分类列表
 */
public class MerchantCategoryProtocol extends BaseProtocol<ArrayList<Classy>> {

	public MerchantCategoryProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/manage/category_list";
	}

	@Override
	protected ArrayList<Classy> parseFromJson(String json) {

		// The list exists before parsing starts, so this method never returns null: an empty array
		// gives an empty list, and a JSONException stops the loop and returns the items read so
		// far.
		ArrayList<Classy> classyList = new ArrayList<Classy>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Classy classy = new Classy();
				// optString gives an empty string for a missing key instead of throwing.
				classy.setId(obj.optString("id"));
				classy.setName(obj.optString("name"));
				classyList.add(classy);
			}
			 log.i(" 商铺分类列表 size : " + classyList.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classyList;
	}

}
