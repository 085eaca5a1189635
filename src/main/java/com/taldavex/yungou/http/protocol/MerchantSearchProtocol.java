/*
 * Searches merchant shops by text with paging. It uses the same path and result type as
 * MerchantOrdersProtocol but sends only the search text and the two page values, with the text
 * encoded first.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;
import android.net.Uri;

import com.taldavex.yungou.bean.result.MerchantOrdersResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class MerchantSearchProtocol extends BaseProtocol<MerchantOrdersResult> {

	private String q;
	private int page_index;
	private int page_size;

	public MerchantSearchProtocol(Context context, int page_index, int page_size, String q) {
		super(context);
		this.page_index = page_index;
		this.page_size = page_size;
		this.q = q;
	}

	@Override
	protected String getKey() {
		return "/?api/information/merchantshop/";

	}

	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		// Uri.encode percent-escapes the text so spaces and non-ASCII characters survive in the
		// URL; for example "a b" becomes "a%20b".
		map.put("q", Uri.encode(q));

		// Page values become decimal strings, for example page_index 3 becomes "3".
		map.put("page_index", String.valueOf(page_index));
		map.put("page_size", String.valueOf(page_size));
		if (map != null && map.size() > 0) {
			queryString = new StringBuffer("&");
		}
		queryString = URLConstant.joinParam(map, queryString);
		return queryString.toString();
	}

	@Override
	protected MerchantOrdersResult parseFromJson(String json) {
		MerchantOrdersResult ordersResult = null;
		try {
			// A reply Gson cannot parse leaves ordersResult null.
			ordersResult = gson.fromJson(json, MerchantOrdersResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ordersResult;
	}
}
