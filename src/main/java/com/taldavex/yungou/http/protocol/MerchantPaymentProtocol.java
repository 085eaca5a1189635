/*
 * Pays a sum to a merchant store. pay posts the token, business id, store id, amount and password
 * to the shop fee endpoint, and parseFromJson maps the reply to a plain Result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantPaymentProtocol extends BaseProtocol<Result> {

	public MerchantPaymentProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	/**
	 * Every value is sent as the string given; money is not formatted here, so the caller decides
	 * its format.
	 */
	public Result pay(String token, String bid, String sid, String money, String password) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("biz_id", bid));
		params.add(new BasicNameValuePair("store_id", sid));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("password", password));
		return postLoad("/?api/information/shoppayfee", params);
	}

	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			// An unparsable reply is printed and yields null.
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
