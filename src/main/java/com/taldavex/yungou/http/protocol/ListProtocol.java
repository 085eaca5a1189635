/*
 * Requests one page of goods filtered by cid, pid, the search text q and orderby, and maps the
 * reply to a ListResult with Gson. It sends the same parameter names as CommodityProtocol, to the
 * same path plus a trailing slash. It differs in encoding q and in parsing through Gson instead of
 * by hand.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取商品列表 shoplist
 * 
 */
public class ListProtocol extends BaseProtocol<ListResult> {

	private String cid;
	private String pid;
	private String q;
	private String orderby;
	private int page_index;
	private int page_size;

	public ListProtocol(Context context) {
		super(context);

	}

	public ListProtocol(Context context, String cid, String pid, String q,
			String orderby, int page_index, int page_size) {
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

		return "/?api/information/shoplist/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cid", cid);
		p.put("pid", pid);
		// Uri.encode percent-encodes the search text, so "a b" is sent as "a%20b", and spaces or
		// Chinese characters cannot break the parameter string. The other values go in unencoded.
		p.put("q", Uri.encode(q));
		p.put("orderby", orderby);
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
		ListResult result = null;
		try {
			// Returns null when the reply does not parse as a ListResult.
			result = gson.fromJson(json, ListResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
