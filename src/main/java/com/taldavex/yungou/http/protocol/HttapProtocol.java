/*
 * Requests one page of Httap detail entries filtered by type for the user given by token, and maps
 * the reply to a HattpResult with Gson. Only one constructor exists, so all four values are always
 * given and sent as parameters after the key path.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.HattpResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取Httap明细列表
 * 
 */
public class HttapProtocol extends BaseProtocol<HattpResult> {

	private String type;
	private String token;
	private int page_index;
	private int page_size;

	public HttapProtocol(Context context, String token, String type, int page_index, int page_size) {
		super(context);
		this.token = token;
		this.type = type;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/hattp_detail/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("token", token);
		p.put("type", type);
		p.put("page_index", String.valueOf(page_index));
		p.put("page_size", String.valueOf(page_size));

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected HattpResult parseFromJson(String json) {
		// Because this starts from an empty HattpResult, a JsonSyntaxException returns that empty
		// object instead of null. On success, Gson's result replaces it.
		HattpResult result = new HattpResult();
		try {
			result = gson.fromJson(json, HattpResult.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
