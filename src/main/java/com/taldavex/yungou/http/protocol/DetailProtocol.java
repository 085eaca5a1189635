/*
 * Fetches the detail of one good, optionally for a given period, and maps the reply to a
 * DetailResult with Gson. getParames always sends id but adds period only when it is non-empty.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.DetailResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取商品详情
 * 
 */
public class DetailProtocol extends BaseProtocol<DetailResult> {
	private String id;
	private String period;

	public DetailProtocol(Context context, String id, String period) {
		super(context);

		this.id = id;
		this.period = period;
	}

	@Override
	protected String getKey() {

		return "/?api/information/shop_detail/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("id", id);
		// A null or empty period is left out of the map. With period "" the map holds only id;
		// with "3" it holds id and period.
		if (period != null && !"".equals(period)) {
			p.put("period", period);
		}

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected DetailResult parseFromJson(String json) {
		DetailResult result = null;
		try {
			result = gson.fromJson(json, DetailResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
