/*
 * Requests the detail of one merchant order by id and token and maps the JSON reply to a
 * MerchantDetailResult. getKey supplies the path, getParames builds the query tail from the two
 * constructor values, and parseFromJson produces the typed result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.MerchantDetailResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 商户详情
 */
public class MerchantDetailProtocol extends BaseProtocol<MerchantDetailResult>{

	private String id;
	private String token;
	
	
	public MerchantDetailProtocol(Context context,String id,String token) {
		super(context);
		this.id=id;
		this.token=token;
	}

	@Override
	protected String getKey() {
		return "/?api/information/business_order_detail/";
	}
	
	/**
	 * Both id and token go into the map, so it always has two entries, the buffer starts as "&",
	 * and URLConstant.joinParam adds the pairs after it.
	 */
	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
        map.put("token", token);
		if (map != null && map.size() > 0) {
			queryString = new StringBuffer("&");
		}
		queryString = URLConstant.joinParam(map, queryString);
		return queryString.toString();
	}

	@Override
	protected MerchantDetailResult parseFromJson(String json) {
		MerchantDetailResult result = null;
		try {
			// Malformed JSON is printed and gives a null result.
			result = gson.fromJson(json, MerchantDetailResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
