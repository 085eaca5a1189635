/*
 * Loads the detail of one shared item by id from the show_charge_detail endpoint and maps the
 * reply to a ShareDetailResult. getParames builds the query from that id alone.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ShareDetailResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ShareDetailProtocol extends BaseProtocol<ShareDetailResult> {

	private String id;

	public ShareDetailProtocol(Context context, String id) {
		super(context);
		this.id = id;
	}

	@Override
	protected String getKey() {
		return "/?api/information/show_charge_detail/";
	}

	@Override
	protected String getParames() {
		// The id entry is always put, even when null, so the "&" prefix is always created.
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
	protected ShareDetailResult parseFromJson(String json) {
		ShareDetailResult result = null;
		try {
			// An unparsable reply is printed and the method returns null.
			result = gson.fromJson(json, ShareDetailResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
