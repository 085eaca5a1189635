/*
 * Maps the reply of the category good list endpoint to a GoodListResult with Gson. It has no
 * fields and no getParames override, so it keeps whatever getParames BaseProtocol defines.
 * Malformed JSON yields null.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.GoodListResult;
import com.google.gson.JsonSyntaxException;

/**
 * 根据商品二级分类获取商品列表
 * 
 */
public class GoodListProtocol extends BaseProtocol<GoodListResult> {

	public GoodListProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "/?api/information/category_goodlist";
	}

	@Override
	protected GoodListResult parseFromJson(String json) {
		GoodListResult result = null;
		try {
			result = gson.fromJson(json, GoodListResult.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
