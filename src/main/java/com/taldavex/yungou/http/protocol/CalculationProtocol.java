/*
 * Fetches one page of history data for a goods id through the inherited GET/cache path and parses
 * it into a CalculationResult with Gson. The three query values are set in the constructor, and
 * getParames turns them into the suffix for both the URL and the cache file. As a result, each
 * goods id and page is cached separately.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.CalculationResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 
 * @ClassName: CalculationProtocol
 * @Description: 获取计算历史数据
 */

public class CalculationProtocol extends BaseProtocol<CalculationResult> {
	private String goods_id;
	private int page_index;
	private int page_size;

	/**
	 * This constructor leaves goods_id null and both page values 0, and getParames still puts them
	 * into its map.
	 */
	public CalculationProtocol(Context context) {
		super(context);
	}

	public CalculationProtocol(Context context, String goods_id, int page_index,
			int page_size) {
		super(context);
		this.goods_id = goods_id;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/winning_data/";
	}

	/**
	 * The map always holds three entries, so the size check always passes and sb is never null at
	 * the return. The ints are sent as decimal strings; a page_index of 2 becomes "2".
	 */
	@Override
	protected String getParames() {
		StringBuffer sb = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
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
	protected CalculationResult parseFromJson(String json) {
		CalculationResult result = null;
		try {
			result = gson.fromJson(json, CalculationResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
