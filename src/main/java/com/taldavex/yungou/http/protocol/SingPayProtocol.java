/*
 * Posts a single purchase made on behalf of another user. pay builds form pairs from the token and
 * a SingPayInfo and hands them to postLoad with a fixed path. parseFromJson turns the reply into a
 * Result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.SingPayInfo;
import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SingPayProtocol extends BaseProtocol<Result>{

	public SingPayProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		// Empty; pay names its own path when it calls postLoad.
		return "";
	}
    //token goods wishuid
	public Result pay(String token, SingPayInfo payinfo) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// Goods is sent as "id:count", so a goods ID of 12 with purnum 3 gives "12:3".
		params.add(new BasicNameValuePair("goods", String.valueOf(payinfo.getGoodsID()) + ":" + payinfo.getPurnum()));
		params.add(new BasicNameValuePair("wishuid", payinfo.getUid()));
		return postLoad("/?api/information/aixing_pay", params);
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
