/*
 * Sends account requests (login, registration, password change and a token lookup) as form POSTs
 * and turns each reply into an AccountResult. Each public method builds a fresh list of name/value
 * pairs and hands it, with an endpoint path, to the inherited postLoad. postLoad posts the pairs
 * and passes the reply text to parseFromJson. The instance keeps no request state between calls,
 * so one object can serve any number of them.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.AccountResult;
import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.bean.result.RegisterBean;
import com.taldavex.yungou.utils.CommonUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountProtocol extends BaseProtocol<AccountResult> {

	public AccountProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	/**
	 * The password is MD5-hashed by CommonUtils before it is sent; the username goes as entered.
	 */
	public AccountResult login(LoginBean loginBean) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", loginBean.getUsername()));
		params.add(new BasicNameValuePair("password", CommonUtils
				.MD5(loginBean.getPassword())));
		return postLoad("/?api/userlogin/login", params);
	}

	/**
	 * The password is hashed the same way as in login, so the same password yields the same digest
	 * on both requests.
	 */
	public AccountResult register(RegisterBean registerBean) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", registerBean
				.getUsername()));
		params.add(new BasicNameValuePair("password", CommonUtils
				.MD5(registerBean.getPassword())));
		params.add(new BasicNameValuePair("invitation_code", registerBean
				.getInvitation_code()));
		return postLoad("/?api/userlogin/userregister", params);
	}

	public AccountResult updatePassword(String token, String orginal,
			String password) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("original_password", orginal));
		params.add(new BasicNameValuePair("new_password", password));
		return postLoad("/?api/userlogin/changepwd", params);
	}

	/**
	 * Only the token is posted. The reply goes through the same parseFromJson, so only status,
	 * message and token are kept.
	 */
	public AccountResult init(String token) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		return postLoad("/?api/userlogin/userstation", params);
	}

	/**
	 * A null reply returns null. Otherwise only status, message and token are read; optInt and
	 * optString give 0 or an empty string for absent keys, so a reply missing fields still yields
	 * a result. Text that is not valid JSON is logged and gives null, because result is assigned
	 * only after the JSONObject parses.
	 */
	@Override
	protected AccountResult parseFromJson(String json) {
		AccountResult result = null;
		JSONObject jsonObject;
		if (json == null) {
			return null;
		}
		try {
			jsonObject = new JSONObject(json);
			result = new AccountResult();
			result.setStatus(jsonObject.optInt("status"));
			result.setMessage(jsonObject.optString("message"));
			result.setToken(jsonObject.optString("token"));
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String getParames() {
		return "";
	}

	public class Query {
		private String username;
		private String password;

		public Query(String username, String password) {
			super();
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

	}

}
