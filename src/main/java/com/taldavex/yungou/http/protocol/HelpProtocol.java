/*
 * Requests the help list without adding parameters of its own and maps the reply to a HelpResult
 * with Gson. It returns null when the JSON does not parse.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.HelpResult;
import com.google.gson.JsonSyntaxException;

/**
 * 获取帮助列表
 * 
 */
public class HelpProtocol extends BaseProtocol<HelpResult> {

	public HelpProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {

		return "/?api/information/help";
	}

	@Override
	protected HelpResult parseFromJson(String json) {
		HelpResult result = null;
		try {
			result = gson.fromJson(json, HelpResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
