/*
 * Starts an account top-up. recharge posts the token, amount and channel to the pay endpoint, and
 * parseFromJson maps the reply to a RechargeResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.RechargeResult;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 充值协议类
 * 
 */
public class RechargeProtocol extends BaseProtocol<RechargeResult> {

	public RechargeProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	/**
	 * money and channel are sent exactly as given, so the caller decides their format and values.
	 */
	public RechargeResult recharge(String token, String money, String channel) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("channel", channel));
		return postLoad("/?api/information/pay", params);
	}

	@Override
	protected RechargeResult parseFromJson(String json) {
		RechargeResult result = null;
		try {
			// Malformed JSON is printed and leaves result null.
			result = gson.fromJson(json, RechargeResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
