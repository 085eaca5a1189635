/*
 * Queries the periods_num endpoint for one id and maps the reply to a PeriodResult. getParames
 * builds the query tail from that id alone.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.PeriodResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class PeriodProtocol extends BaseProtocol<PeriodResult> {

	private String id;
	
	public PeriodProtocol(Context context,String id) {
		super(context);
		this.id=id;
	}

	@Override
	protected String getKey() {
		return "/?api/information/periods_num/";
	}
	
	/**
	 * The map always holds the single id entry, so the buffer always starts as "&", even when id
	 * is null.
	 */
	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		if (map != null && map.size() > 0) {
			queryString = new StringBuffer("&");
		}
		queryString = URLConstant.joinParam(map, queryString);
		return queryString.toString();
	}
	@Override
	protected PeriodResult parseFromJson(String json) {
		PeriodResult result = null;
		try {
			// A reply Gson cannot parse leaves result null.
			result = gson.fromJson(json, PeriodResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
