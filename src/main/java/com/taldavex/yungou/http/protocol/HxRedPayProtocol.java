/*
 * Pays a red packet by posting token, username, money and password, and maps the reply to a Result
 * with Gson. getKey is empty because pay gives its own path to postLoad.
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
 * 红包支付
 * 
 */
public class HxRedPayProtocol extends BaseProtocol<Result> {

	public HxRedPayProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public Result pay(String token, String username, String money, String password) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("money", money));
		// money and password are passed on as the caller's strings, with no formatting or checks
		// here.
		params.add(new BasicNameValuePair("password", password));

		return postLoad("/?api/userlogin/hongbaopayfee", params);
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
