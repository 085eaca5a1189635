/*
 * Fetches one page of comments for an id and token through the inherited GET/cache path and maps
 * them to a CommResult with Gson. The constructor sets four query values, and getParames turns
 * them into the suffix for the URL and the cache name. Each id, token and page combination
 * therefore has its own cache file.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.CommResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 
 * @ClassName: CommListProtocol
 * @Description: 评论列表
 */

public class CommListProtocol extends BaseProtocol<CommResult> {

	private String token;
	private String id;
	private int page_index;
	private int page_size;

	/**
	 * This constructor leaves token and id null and both page values 0, and getParames still puts
	 * all four into its map.
	 */
	public CommListProtocol(Context context) {
		super(context);
	}

	public CommListProtocol(Context context, String token, String id,
			int page_index, int page_size) {
		super(context);
		this.token = token;
		this.id = id;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/show_commnet/";
	}

	/**
	 * The map always has four entries, so sb always starts with "&" and joinParam always runs
	 * before the return.
	 */
	@Override
	protected String getParames() {
		StringBuffer sb = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("id", id);
		map.put("page_index", String.valueOf(page_index));
		map.put("page_size", String.valueOf(page_size));

		if (map != null && map.size() > 0) {
			sb = new StringBuffer("&");
			sb = URLConstant.joinParam(map, sb);
		}

		return sb.toString();
	}

	/**
	 * A reply that cannot be mapped to CommResult is logged and gives null.
	 */
	@Override
	protected CommResult parseFromJson(String json) {
		CommResult result = null;
		try {
			result = gson.fromJson(json, CommResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
