/*
 * Requests one page of consumption records for the user identified by token and maps the reply
 * onto ConsumptionRecordResult with Gson. The constructor fixes the token and paging values.
 * getParames turns them into an "&"-prefixed string through URLConstant.joinParam, to follow the
 * path that getKey supplies.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ConsumptionRecordResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取消费记录
 * 
 */
public class ConsumeptionHistoryProtocol extends BaseProtocol<ConsumptionRecordResult> {

	private String token;
	private int page_index;
	private int page_size;

	public ConsumeptionHistoryProtocol(Context context, String token,
			int page_index, int page_size) {
		super(context);

		this.token = token;
		this.page_index = page_index;
		this.page_size = page_size;

	}

	@Override
	protected String getKey() {
		return "/?api/information/merchantconsume/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("token", token);
		p.put("page_index", String.valueOf(page_index));
		p.put("page_size", String.valueOf(page_size));

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected ConsumptionRecordResult parseFromJson(String json) {
		ConsumptionRecordResult result = null;
		try {
			// Malformed JSON is caught and null is returned, so callers must treat null as a
			// failed parse.
			result = gson.fromJson(json, ConsumptionRecordResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
