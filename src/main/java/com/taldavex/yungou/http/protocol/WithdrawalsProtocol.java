/*
 * Submits a cash withdrawal request. pay posts the token, amount, account number, bank and holder
 * name as form pairs to the applaycash path. parseFromJson turns the reply into a Result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsProtocol extends BaseProtocol<Result>{

	public WithdrawalsProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		// Empty; pay passes its path directly to postLoad.
		return "";
	}

	public Result pay(String token, String ammount, String bankaccount, String bank, String name) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// The key is "ammount" as written, and the amount is sent as the caller's string with no
		// numeric parsing or validation here.
		params.add(new BasicNameValuePair("ammount", ammount));
		params.add(new BasicNameValuePair("bankaccount", bankaccount));
		params.add(new BasicNameValuePair("bank", bank));
		params.add(new BasicNameValuePair("name", name));
		return postLoad("/?api/information/applaycash", params);
	}
	
	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			// On malformed JSON the trace is printed and null is returned, so callers must check
			// before reading the result.
			e.printStackTrace();
		}
		return result;
	}
}
