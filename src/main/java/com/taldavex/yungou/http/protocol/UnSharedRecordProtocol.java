/*
 * Requests one page from the get_member_shaidannone path. The constructor stores the token and
 * paging values. getParames joins them into a query string. parseFromJson maps the reply onto
 * UnSharedRecordResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.UnSharedRecordResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class UnSharedRecordProtocol extends BaseProtocol<UnSharedRecordResult>{

	private String token;
	private int page_index;
	private int page_size;
	
	/**
	 * With this constructor the token stays null and page_index and page_size stay 0, and
	 * getParames puts those values into the map unchanged.
	 */
	public UnSharedRecordProtocol(Context context) {
		super(context);
	}

	public UnSharedRecordProtocol(Context context, String token, int page_index, int page_size) {
		super(context);
		this.token = token;
		this.page_index = page_index;
		this.page_size = page_size;
	}
	
	@Override
	protected String getKey() {
		return "/?api/information/get_member_shaidannone/";
	}

	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> queryParam = new HashMap<String, String>();
		queryParam.put("token", token);
		// Paging values become decimal text via String.valueOf; no range check is made, so zero or
		// negative values pass through.
		queryParam.put("page_index", String.valueOf(page_index));
		queryParam.put("page_size", String.valueOf(page_size));
		// Three entries were just added, so this branch always runs and the buffer is never null
		// at toString.
		if(queryParam != null && queryParam.size() > 0){
			queryString = new StringBuffer("&");
			queryString = URLConstant.joinParam(queryParam, queryString);
		}
		return queryString.toString();
	}

	@Override
	protected UnSharedRecordResult parseFromJson(String json) {
		UnSharedRecordResult unShareRecordResult = null;
		try {
			unShareRecordResult = gson.fromJson(json, UnSharedRecordResult.class);
		} catch (JsonSyntaxException e) {
			// A JsonSyntaxException is printed and swallowed, leaving the caller with null.
			e.printStackTrace();
		}
		return unShareRecordResult;
	}

}
