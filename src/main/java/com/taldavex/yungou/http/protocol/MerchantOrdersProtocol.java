/*
 * Pages through merchant shops filtered by search text and category id, and optionally by area and
 * business id, mapping each reply to a MerchantOrdersResult. The constructors fix the token,
 * paging and filters; setCid and setArea can change filters before getParames turns the fields
 * into the query string.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.taldavex.yungou.bean.result.MerchantOrdersResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 商户列表
 */
public class MerchantOrdersProtocol extends BaseProtocol<MerchantOrdersResult> {

	/**
	 * Search text; getParames puts it in the map without encoding it.
	 */
	private String q;
	private String cid;
	/**
	 * Set only through setArea, so it stays null unless a caller sets it.
	 */
	private String area;
	/**
	 * Set only by the second constructor; null when the first one is used.
	 */
	private String bid;
	private int page_index;
	private int page_size;
	private String token;
	
	public MerchantOrdersProtocol(Context context,String token, int page_index, int page_size, String q,  String cid) {
		super(context);
		this.token=token;
		this.page_index = page_index;
		this.page_size = page_size;
		this.q = q;
		this.cid = cid;
	}
	
	public MerchantOrdersProtocol(Context context,String token, int page_index, int page_size, String q,  String cid,String bid) {
		super(context);
		this.token=token;
		this.page_index = page_index;
		this.page_size = page_size;
		this.q = q;
		this.cid = cid;
		this.bid=bid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getArea() {
		return area;
	}

	/**
	 * getParames reads this field when it runs, so a value set after that point is not sent.
	 */
	public void setArea(String area) {
		this.area = area;
	}

	@Override
	protected String getKey() {
		return "/?api/information/merchantshop/";
	}
	
	/**
	 * q, cid, page_index and page_size always go in, even when q or cid is null; area and biz_id
	 * are added only when non-empty. For example, page_index 1 and page_size 20 with no area or
	 * bid give four entries, ending with page_index "1" and page_size "20".
	 */
	@Override
	protected String getParames() {
		StringBuffer queryString = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("q", q);
		map.put("cid", cid);
		if(!TextUtils.isEmpty(area))
		{
			map.put("area", area);
		}
		map.put("page_index", String.valueOf(page_index));
		map.put("page_size", String.valueOf(page_size));
		if(!TextUtils.isEmpty(bid))
		{
			// The business id is sent under the key biz_id, not bid.
			map.put("biz_id", String.valueOf(bid));
		}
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
			ordersResult = gson.fromJson(json, MerchantOrdersResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ordersResult;
	}
}
