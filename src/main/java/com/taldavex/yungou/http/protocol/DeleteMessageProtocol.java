/*
 * Deletes message-center entries for the user given by token, sending the caller's range value,
 * and maps the reply to a Result with Gson. getParames puts both values after the key path; the
 * context-only constructor leaves both null.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 删除消息
 * 
 */
public class DeleteMessageProtocol extends BaseProtocol<Result> {
	private String range;
	private String token;

	public DeleteMessageProtocol(Context context, String range, String token) {
		super(context);

		this.range = range;
		this.token = token;
	}

	public DeleteMessageProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/manage/delmessagecenter";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("range", range);
		p.put("token", token);

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected Result parseFromJson(String json) {
		// A JsonSyntaxException is printed and swallowed, which leaves null as the return value.
		Result result = null;
		try {
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
