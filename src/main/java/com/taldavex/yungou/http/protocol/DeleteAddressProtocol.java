/*
 * Deletes one shipping address by id for the user given by token and maps the reply to a Result
 * with Gson. getParames needs the two-argument constructor to send real values; with the
 * context-only constructor, id and token are both still null when the map is built.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 删除收货地址
 * 
 */
public class DeleteAddressProtocol extends BaseProtocol<Result> {
	private String id;
	private String token;

	public DeleteAddressProtocol(Context context, String id, String token) {
		super(context);

		this.id = id;
		this.token = token;
	}

	public DeleteAddressProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/manage/deladdress/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("id", id);
		p.put("token", token);

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			// Only JsonSyntaxException is caught, and in that case null is returned.
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
