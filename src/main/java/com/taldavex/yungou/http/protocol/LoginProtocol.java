/*
 * Sends a username and password to the login endpoint and turns the JSON reply into a LoginResult.
 * login builds the form pairs from a LoginBean and hands them to postLoad along with its own path,
 * and parseFromJson maps the reply text to the result object.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户登录协议类
 * 
 */
public class LoginProtocol extends BaseProtocol<LoginResult> {

	public LoginProtocol(Context context) {
		super(context);
	}

	/**
	 * Returns an empty key because login passes its endpoint path straight to postLoad.
	 */
	@Override
	protected String getKey() {
		return "";
	}

	public LoginResult login(LoginBean loginBean) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", loginBean.getUsername()));
		params.add(new BasicNameValuePair("password", loginBean.getPassword()));
		return postLoad("/?api/userlogin/login", params);
	}

	@Override
	protected LoginResult parseFromJson(String json) {
		LoginResult result = null;
		try {
			// A reply Gson cannot parse is printed and leaves result null, so callers must check
			// for null.
			result = gson.fromJson(json, LoginResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
}
