/*
 * Sends a nickname change. update posts the token and the new nickname to the updateuserinfo path
 * via postLoad. parseFromJson maps the reply onto Result and yields null on malformed JSON.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNickNameProtocol extends BaseProtocol<Result>{

	public UpdateNickNameProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		// Empty; update passes its path straight to postLoad.
		return "";
	}
	
    public Result update(String token, String nickName){
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// The nickname goes out as given, with no trimming, empty check or length check here.
		params.add(new BasicNameValuePair("nickname", nickName));
		return postLoad("/?api/userlogin/updateuserinfo", params);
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
