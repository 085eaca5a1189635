/*
 * Removes a good from the user's shopping cart by posting token and goodid, and maps the reply to
 * a Result. getKey is empty because add2cart passes the path straight to postLoad.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 删除购物车中商品
 * 
 */
public class DeletfromCartProtocol extends BaseProtocol<Result> {

	public DeletfromCartProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public Result add2cart(String token, String good_id) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// The Java parameter good_id is sent under the form name "goodid", without the underscore.
		params.add(new BasicNameValuePair("goodid", good_id));
		return postLoad("/?api/information/delshopcart", params);
	}

	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
