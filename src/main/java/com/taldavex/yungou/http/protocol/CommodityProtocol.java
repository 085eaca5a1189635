/*
 * Fetches a page of goods for a category and turns the JSON array reply into Commodity objects.
 * The constructor stores the filter and paging values, and getParames packs them into a parameter
 * string that follows the key path. parseFromJson then copies each array element's fields onto a
 * new Commodity. Unlike the Gson-based protocols, parsing here is done by hand with org.json.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.Commodity;
import com.taldavex.yungou.http.URLConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据分类ID获取某一分类下的商品列表
 * 
 */
public class CommodityProtocol extends BaseProtocol<ArrayList<Commodity>> {

	private String cid;
	private String pid;
	private String q;
	private String orderby;
	/**
	 * page_index and page_size are sent as decimal strings, so 1 and 20 become "1" and "20".
	 */
	private int page_index;
	private int page_size;

	public CommodityProtocol(Context context, String cid, String pid, String q, String orderby,
			 int page_index, int page_size) {
		super(context);
		this.cid = cid;
		this.pid = pid;
		this.q = q;
		this.orderby = orderby;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {

		return "/?api/information/shoplist";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		// Null filter values still go into the map because HashMap accepts null values;
		// URLConstant.joinParam decides what happens to them.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cid", cid);
		p.put("pid", pid);
		p.put("q", q);
		p.put("orderby", orderby);
		p.put("page_index", String.valueOf(page_index));
		p.put("page_size", String.valueOf(page_size));

		if (p != null && p.size() > 0) {
			// This list starts its parameter string with "&", like the sibling protocols, since
			// the key already holds the "?".
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		// The map was filled just above, so the branch always runs and params is set by this
		// point.
		return params.toString();
	}

	@Override
	protected ArrayList<Commodity> parseFromJson(String json) {
		ArrayList<Commodity> mCommoditys = new ArrayList<Commodity>();

		try {
			// The reply must be a top-level JSON array. An object or malformed text throws
			// JSONException, and the method then returns null rather than an empty list.
			JSONArray jarray = new JSONArray(json);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.getJSONObject(i);
				Commodity apk = new Commodity();
				// optString gives an empty string for a missing key, so one absent field leaves
				// that property empty instead of failing the whole list.
				apk.setId(obj.optString("id"));
				apk.setUrl(obj.optString("thumbnail"));
				apk.setName(obj.optString("title"));
				apk.setInvolvedNum(obj.optString("joined"));
				apk.setTimes(obj.optString("phase"));
				apk.setTotalNum(obj.optString("total"));
				apk.setRemainNum(obj.optString("remaining"));
				mCommoditys.add(apk);
			}
			log.i(" 根据分类id获取商品列表 size : " + mCommoditys.size());
			return mCommoditys;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
