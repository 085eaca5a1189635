/*
 * Fetches the image-and-text detail of one good and maps it to a GraphicResult with Gson. The
 * constructor stores goods_id, which getParames sends as the only parameter after the key path.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.GraphicResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取 图文详情
 * 
 */
public class GraphicProtocol extends BaseProtocol<GraphicResult> {

	private String goods_id;

	public GraphicProtocol(Context context, String goods_id) {
		super(context);

		this.goods_id = goods_id;
	}

	@Override
	protected String getKey() {
		return "/?api/information/getimagedetail/";
	}

	@Override
	protected String getParames() {
		StringBuffer params = null;

		HashMap<String, String> p = new HashMap<String, String>();
		// The parameter name is goods_id, the same as the field.
		p.put("goods_id", goods_id);

		if (p != null && p.size() > 0) {
			params = new StringBuffer("&");
			params = URLConstant.joinParam(p, params);
		}

		return params.toString();
	}

	@Override
	protected GraphicResult parseFromJson(String json) {
		GraphicResult result = null;
		try {
			// Only JsonSyntaxException is caught, and the result stays null in that case.
			result = gson.fromJson(json, GraphicResult.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return result;
	}
}
