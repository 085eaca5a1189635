/*
 * Extends Result with a token, a UserInfo and an optional WishMineInfo. Only wishinfo has a
 * setter.
 */
package com.taldavex.yungou.bean.result;

/**
 * 登录结果：token、用户信息，以及本地附加的愿望资料
 */
public class LoginResult extends Result {
	private static final long serialVersionUID = -2716334790123656742L;

	private String token;
	private UserInfo data;
	/**
	 * wishinfo stays null until setWishinfo is called.
	 */
	private WishMineInfo wishinfo;// 客户端设置，服务器不返回

	public String getToken() {
		return token;
	}

	public UserInfo getData() {
		return data;
	}

	public WishMineInfo getWishinfo() {
		return wishinfo;
	}

	public void setWishinfo(WishMineInfo wishinfo) {
		this.wishinfo = wishinfo;
	}
}
