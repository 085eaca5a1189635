/*
 * Wraps a user-info response: the status and message from Result, plus the UserInfo in data.
 */
package com.taldavex.yungou.bean.result;

public class UserInfoResult extends Result {
	private static final long serialVersionUID = 6021871953425127309L;

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}
}
