/*
 * Retrieves one page of purchase records for a goods id and maps it to a PurchaseHistoryResult.
 * The constructor fixes the goods id and paging, and getParames turns them into the query tail.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.PurchaseHistoryResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 查询商品的购买记录.
 */
public class PurchaseHistoryProtocol extends
		BaseProtocol<PurchaseHistoryResult> {

	private String goods_id;
	private int page_index;
	private int page_size;

	public PurchaseHistoryProtocol(Context context, String goods_id,
			int page_index, int page_size) {
		super(context);
		this.goods_id = goods_id;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/buy_record/";
	}

	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		// goods_id is added even when null or empty, unlike ShareProtocol, which leaves an empty
		// id out.
		map.put("goods_id", goods_id);
		// For example page_index 1 and page_size 20 are sent as "1" and "20".
		map.put("page_index", String.valueOf(page_index));
		map.put("page_size", String.valueOf(page_size));

		// Three entries are always present, so the "&" prefix is always created.
		if (map != null && map.size() > 0) {
			queryString = new StringBuffer("&");
		}
		queryString = URLConstant.joinParam(map, queryString);
		return queryString.toString();
	}

	@Override
	protected PurchaseHistoryResult parseFromJson(String json) {
		PurchaseHistoryResult result = null;
		try {
			// Malformed JSON is printed and the method returns null.
			result = gson.fromJson(json, PurchaseHistoryResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return result;
	}
}
