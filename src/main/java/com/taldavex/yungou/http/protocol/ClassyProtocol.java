/*
 * Fetches the shop category list through the inherited GET/cache path and parses its data array
 * into Classy objects holding an id and a name. getParames is not overridden, so the URL and the
 * cache name are the key alone.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.taldavex.yungou.bean.Classy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassyProtocol extends BaseProtocol<ArrayList<Classy>> {

	public ClassyProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/information/shopcategory";
	}

	/**
	 * Empty or null JSON gives null. A JSONException gives the categories parsed before the
	 * failure, because the list is created before the try. An absent id or name becomes an empty
	 * string through optString.
	 */
	@Override
	protected ArrayList<Classy> parseFromJson(String json) {
		ArrayList<Classy> mApks = null;
		if (!TextUtils.isEmpty(json)) {
			mApks = new ArrayList<Classy>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Classy apk = new Classy();
					apk.setId(obj.optString("id"));
					apk.setName(obj.optString("name"));

					mApks.add(apk);
				}
				log.i(" 根据分类id获取应用列表 size : " + mApks.size());
				return mApks;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return mApks;
	}
}
