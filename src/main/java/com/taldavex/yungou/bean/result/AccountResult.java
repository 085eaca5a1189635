/*
 * Extends Result with a token string and exposes the inherited status through getStatus.
 */
package com.taldavex.yungou.bean.result;

/**
 * 账户操作结果
 */
public class AccountResult extends Result {
	private static final long serialVersionUID = -5239472203186153780L;

	private String token;

	/**
	 * Forwards to the inherited isStatus() and returns its result as an int, without changing it.
	 */
	public int getStatus() {
		return isStatus();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
