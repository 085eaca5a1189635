/*
 * Requests one page of the hot goods list and maps the reply to a ListResult with Gson. getParames
 * sends page_index and page_size after the key path.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取热门列表
 * 
 */
public class HotListProtocol extends BaseProtocol<ListResult> {

	private int page_index;
	private int page_size;

	/**
	 * With this constructor both paging fields keep their default of 0, so getParames sends "0"
	 * for each.
	 */
	public HotListProtocol(Context context) {
		super(context);

	}

	public HotListProtocol(Context context, int page_index, int page_size) {
		super(context);

		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {

		return "/?api/information/hotshoplist/";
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
	protected ListResult parseFromJson(String json) {
		// Null comes back when the reply fails to parse as a ListResult.
		ListResult result = null;
		try {
			result = gson.fromJson(json, ListResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
