/*
 * Fetches a recharge detail list by posting the token to an endpoint path chosen by the caller,
 * then parses the reply into a RechargeDetailResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.RechargeDetailResult;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获得充值明细列表
 * 
 * 
 */
public class RechargeDetailProtocol extends
		BaseProtocol<RechargeDetailResult> {

	public RechargeDetailProtocol(Context context) {
		super(context);
	}

	/**
	 * No key is needed, because getDetailList supplies the path itself.
	 */
	@Override
	protected String getKey() {
		return null;
	}

	/**
	 * action is used as the request path, so one instance can call whichever list endpoint the
	 * caller names; token is the only form field.
	 */
	public RechargeDetailResult getDetailList(String token, String action) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		return postLoad(action, params);
	}

	@Override
	protected RechargeDetailResult parseFromJson(String json) {
		RechargeDetailResult result = null;
		try {
			// An unparsable reply is printed and gives null.
			result = gson.fromJson(json, RechargeDetailResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
