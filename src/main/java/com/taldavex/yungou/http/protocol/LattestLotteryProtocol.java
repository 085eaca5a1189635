/*
 * Requests one page of the latest lottery results and maps the reply to a LatestLotteryResult with
 * Gson. It builds the same page_index and page_size parameters as LatestListProtocol but sends
 * them to a different endpoint path.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.LatestLotteryResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 最新揭晓的Protocol
 * 
 */
public class LattestLotteryProtocol extends BaseProtocol<LatestLotteryResult> {

	private int page_index;
	private int page_size;

	/**
	 * Both paging fields stay at 0 here, so a request built this way sends "0" for each.
	 */
	public LattestLotteryProtocol(Context context) {
		super(context);
	}

	public LattestLotteryProtocol(Context context, int page_index, int page_size) {
		super(context);
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	protected String getKey() {

		return "/?api/information/lastlottery/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("page_index", String.valueOf(page_index));
		p.put("page_size", String.valueOf(page_size));

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected LatestLotteryResult parseFromJson(String json) {
		// A JsonSyntaxException is printed and null is returned.
		LatestLotteryResult result = null;
		try {
			result = gson.fromJson(json, LatestLotteryResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
