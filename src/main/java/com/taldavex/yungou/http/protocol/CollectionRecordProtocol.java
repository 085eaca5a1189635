/*
 * Fetches one page of received-payment records for a token through the inherited GET/cache path
 * and maps the reply to a ConsumptionRecordResult with Gson. The token and page values come only
 * from the constructor. getParames turns them into the suffix that also names the cache file, so
 * each token and page is cached apart.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ConsumptionRecordResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 
 * @ClassName: CollectionRecordProtocol
 * @Description: 收款记录
 */

public class CollectionRecordProtocol extends
		BaseProtocol<ConsumptionRecordResult> {

	private String token;
	private int page_index;
	private int page_size;

	/**
	 * This is the only constructor, so every instance is created with all three query values
	 * supplied.
	 */
	public CollectionRecordProtocol(Context context, String token,
			int page_index, int page_size) {
		super(context);
		this.token = token;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/receivable_money/";
	}

	/**
	 * The map always has three entries, so the "&" prefix and joinParam always run. page_size 10,
	 * for example, is sent as the string "10".
	 */
	@Override
	protected String getParames() {
		StringBuffer sb = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("page_index", String.valueOf(page_index));
		map.put("page_size", String.valueOf(page_size));

		if (map != null && map.size() > 0) {
			sb = new StringBuffer("&");
			sb = URLConstant.joinParam(map, sb);
		}

		return sb.toString();
	}

	/**
	 * Malformed JSON is logged and gives null.
	 */
	@Override
	protected ConsumptionRecordResult parseFromJson(String json) {
		ConsumptionRecordResult result = null;
		try {
			result = gson.fromJson(json, ConsumptionRecordResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
