/*
 * Fetches the shopping cart for a token through the inherited GET/cache path and maps the reply to
 * a MessageListResult with Gson. The token is the only query value, so the URL and the cache file
 * differ per token.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.MessageListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 
 * @ClassName: CartListProtocol
 * @Description: 购物车列表
 */

public class CartListProtocol extends BaseProtocol<MessageListResult> {
	private String token;

	/**
	 * With this constructor the token stays null, and getParames still puts that null into the
	 * map.
	 */
	public CartListProtocol(Context context) {
		super(context);
	}

	public CartListProtocol(Context context, String token) {
		super(context);
		this.token = token;
	}

	@Override
	protected String getKey() {
		return "/?api/information/showshopcart/";
	}

	/**
	 * The map always has one entry, so sb always starts with "&" before joinParam appends the
	 * token pair.
	 */
	@Override
	protected String getParames() {
		StringBuffer sb = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);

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
	protected MessageListResult parseFromJson(String json) {
		MessageListResult result = null;
		try {
			result = gson.fromJson(json, MessageListResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
