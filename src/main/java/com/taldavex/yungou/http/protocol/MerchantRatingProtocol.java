/*
 * Submits a shop rating made of price, service and environment scores and parses the reply into a
 * Result. Unlike the payment protocols, rate takes no token argument but reads it from
 * AppApplication.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantRatingProtocol extends BaseProtocol<Result> {

	public MerchantRatingProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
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

	/**
	 * The shop id goes under the key id, and the three scores are sent unchanged under price,
	 * service and environment.
	 */
	public Result rate(String sid, String price, String service, String env) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", sid));
		// The token is read when rate runs, so it reflects whatever the application holds at that
		// moment.
		params.add(new BasicNameValuePair("token", AppApplication.getApplication().getToken()));
		params.add(new BasicNameValuePair("price", price));
		params.add(new BasicNameValuePair("service", service));
		params.add(new BasicNameValuePair("environment", env));
		return postLoad("/?api/information/shopscore", params);
	}

}
