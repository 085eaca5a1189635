/*
 * Requests one page from the cash_record path. The constructor stores the token and paging values.
 * getParames joins them into a query string after a leading "&". parseFromJson maps the reply onto
 * WithdrawalListResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.WithdrawalListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class WithdrawalListProtocol extends BaseProtocol<WithdrawalListResult>{

	private int page_index;
	private String token;
	private int page_size;
	
	/**
	 * Without token or paging arguments, getParames sends a null token and "0" for both page_index
	 * and page_size.
	 */
	public WithdrawalListProtocol(Context context) {
		super(context);
	}
	
	public WithdrawalListProtocol(Context context, String token,
			int page_index, int page_size) {
		super(context);
		this.token = token;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {
		return "/?api/information/cash_record/";
	}
	
	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> queryParam = new HashMap<String, String>();
		queryParam.put("token", token);
		// Paging values are sent as decimal text with no range check, so a page_index of 0 or a
		// negative size passes through unchanged.
		queryParam.put("page_index", String.valueOf(page_index));
		queryParam.put("page_size", String.valueOf(page_size));
		// The map always holds three entries here, so the buffer is always created before
		// toString.
		if(queryParam != null && queryParam.size() > 0){
			queryString = new StringBuffer("&");
			queryString = URLConstant.joinParam(queryParam, queryString);
		}
		return queryString.toString();
	}

	@Override
	protected WithdrawalListResult parseFromJson(String json) {
		WithdrawalListResult withdrawalListResult = null;
		try {
			withdrawalListResult = gson.fromJson(json, WithdrawalListResult.class);
		} catch (JsonSyntaxException e) {
			// Parse errors are printed and the method returns null, which callers must handle.
			e.printStackTrace();
		}
		return withdrawalListResult;
	}
	
}
