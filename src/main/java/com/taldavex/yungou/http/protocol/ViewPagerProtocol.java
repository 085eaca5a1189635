/*
 * Loads carousel entries from the sendimg path. parseFromJson reads the "data" array and copies
 * each element's image_url, link, type and typeid into a Carousel, keeping the server's order.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.Carousel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerProtocol extends BaseProtocol<ArrayList<Carousel>>{

	public ViewPagerProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/information/sendimg";
	}

	@Override
	protected ArrayList<Carousel> parseFromJson(String json) {
		System.out.println("ArrayList<Carousel> -----> " + json);
		ArrayList<Carousel> list = new ArrayList<Carousel>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A reply with no "data" array throws here, so the method returns null rather than an
			// empty list.
			JSONArray array = jsonObj.getJSONArray("data");
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				Carousel cc = new Carousel();
				// The opt getters fill gaps: a missing string key gives "" and a missing typeid
				// gives 0.
				cc.setImage_url(obj.optString("image_url"));
				cc.setLink(obj.optString("link"));
				cc.setType(obj.optString("type"));
				cc.setTypeid(obj.optInt("typeid"));
				list.add(cc);
			}
			System.out.println("view pager size = " + list.size());
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, including an element that is not an object. An empty
		// "data" array returns an empty list instead.
		return null;
	}

}
