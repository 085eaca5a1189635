/*
 * Queries the account balance endpoint with the user's token and maps the reply to a RemainResult.
 * The token given at construction is the only query parameter.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.RemainResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class RemainProtocol extends BaseProtocol<RemainResult> {

	private String token;

	public RemainProtocol(Context context, String token) {
		super(context);
		this.token = token;
	}

	@Override
	protected String getKey() {
		return "/?api/information/account_blance/";
	}

	/**
	 * The single token entry means the map is never empty, so the buffer always starts as "&".
	 */
	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		if (map != null && map.size() > 0) {
			queryString = new StringBuffer("&");
		}
		queryString = URLConstant.joinParam(map, queryString);
		return queryString.toString();
	}

	@Override
	protected RemainResult parseFromJson(String json) {
		RemainResult result = null;
		try {
			// Malformed JSON is printed and gives null.
			result = gson.fromJson(json, RemainResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
