/*
 * Posts a cart addition, made of the user token and a cart_list string, to the add-shopcart
 * endpoint and maps the reply to a Result with the shared Gson instance.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Add2CartProtocol extends BaseProtocol<Result> {
	public Add2CartProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public Result add2cart(String token, String cart_list) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cart_list", cart_list));
		return postLoad(
				"/?api/information/addshopcart",
				params);
	}

	/**
	 * A reply that is not valid JSON for Result is logged and gives null. A null reply also gives
	 * null, since Gson returns null for null input.
	 */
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
