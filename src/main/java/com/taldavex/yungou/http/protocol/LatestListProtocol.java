/*
 * Requests one page of the latest announced list and maps the reply to a LatestResult with Gson.
 * Paging values come from the three-argument constructor. The context-only one leaves both at 0,
 * which getParames then sends as "0".
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.LatestResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取最新揭晓列表
 * 
 */
public class LatestListProtocol extends BaseProtocol<LatestResult> {

	private int page_index;
	private int page_size;

	public LatestListProtocol(Context context) {
		super(context);
	}

	public LatestListProtocol(Context context, int page_index, int page_size) {
		super(context);
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {

		return "/?api/information/lastment/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("page_index", String.valueOf(page_index));
		p.put("page_size", String.valueOf(page_size));

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected LatestResult parseFromJson(String json) {
		// Returns null when the reply is not valid JSON for LatestResult.
		LatestResult result = null;
		try {
			result = gson.fromJson(json, LatestResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
