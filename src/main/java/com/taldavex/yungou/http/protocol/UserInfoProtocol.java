/*
 * Requests user info for a token. The token given to the constructor becomes the only query
 * parameter, joined after a leading "&". The reply is parsed with Gson into UserInfoResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.UserInfoResult;
import com.taldavex.yungou.http.URLConstant;

import java.util.HashMap;

public class UserInfoProtocol extends BaseProtocol<UserInfoResult>{

	private String token;

	/**
	 * The token stays null here, and getParames still puts it into the map.
	 */
	public UserInfoProtocol(Context context) {
		super(context);
	}

	public UserInfoProtocol(Context context, String token) {
		super(context);
		this.token = token;
	}

	@Override
	protected String getKey() {
		String URL = "/?api/userlogin/getuserinfo/";
		return  URL;
	}

	@Override
	protected String getParames() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		StringBuffer sb = null;
		// One entry was just added, so the buffer is always built before toString.
		if(params != null && params.size() > 0){
			sb = new StringBuffer("&");
			sb = URLConstant.joinParam(params, sb);
		}
		return sb.toString();
	}

	@Override
	protected UserInfoResult parseFromJson(String json) {
		// No JsonSyntaxException is caught here, so malformed JSON propagates to the caller. The
		// parsed result is also printed to standard output.
		UserInfoResult result = gson.fromJson(json, UserInfoResult.class);
		System.out.println("用户信息----> " + result);
		return result;
	}

}
