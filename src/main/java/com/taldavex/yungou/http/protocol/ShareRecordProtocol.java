/*
 * Requests one page from the get_member_shaidanlist path. The constructor stores the token and
 * paging values. getParames turns them into a query string. parseFromJson maps the reply onto
 * ShareRecordResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ShareRecordResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ShareRecordProtocol extends BaseProtocol<ShareRecordResult>{

	private String token;
	private int page_index;
	private int page_size;
	
	/**
	 * Leaves token null and both paging values at 0, and getParames still puts those into the map.
	 */
	public ShareRecordProtocol(Context context) {
		super(context);
	}

	public ShareRecordProtocol(Context context, String token, int page_index, int page_size) {
		super(context);
		this.token = token;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/get_member_shaidanlist/";
	}

	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> queryParam = new HashMap<String, String>();
		queryParam.put("token", token);
		queryParam.put("page_index", String.valueOf(page_index));
		queryParam.put("page_size", String.valueOf(page_size));
		// The map always holds three entries at this point, so the buffer is always created and
		// toString below never meets null.
		if(queryParam != null && queryParam.size() > 0){
			queryString = new StringBuffer("&");
			// joinParam receives a buffer that already starts with "&". The order of the three
			// pairs follows HashMap iteration order.
			queryString = URLConstant.joinParam(queryParam, queryString);
		}
		return queryString.toString();
	}

	@Override
	protected ShareRecordResult parseFromJson(String json) {
		ShareRecordResult shareRecordResult = null;
		try {
			shareRecordResult = gson.fromJson(json, ShareRecordResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return shareRecordResult;
	}

}
