/*
 * Pays for goods with a chosen pay method. pay posts the token, goods and pay_method to the shop
 * pay endpoint, and parseFromJson turns the reply into a Result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentProtocol extends BaseProtocol<Result> {

	public PaymentProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public Result pay(String token, String goods, String pay_method) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// goods is one string, so any list of items must already be encoded into it by the caller.
		params.add(new BasicNameValuePair("goods", goods));
		params.add(new BasicNameValuePair("pay_method", pay_method));
		return postLoad("/?api/information/shop_pay", params);
	}

	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			// Malformed JSON is printed and gives null.
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
