/*
 * Holds a user's profile: ids, names, email, avatar, chat account credentials, a merchant flag and
 * name, two coin balances and the saved addresses. The fields have only getters, so instances are
 * read-only through this class's API.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Address;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = -830195275622194036L;

	private String id;
	private String username;
	private String nickname;
	private String email;
	private String avatar;
	private String hx_id;// 环信账号
	private String hx_password;
	/**
	 * This is a numeric flag, not a boolean, so test is_biz == 1 for a merchant account.
	 */
	private int is_biz;// 1 为商家
	private String bizname;
	/**
	 * Both balances are strings, so parse them before doing arithmetic. For example, "5" + "3"
	 * would concatenate to "53" rather than add to 8.
	 */
	private String zx_balance;// 缘购币
	private String zs_balance;// 分享币
	private ArrayList<Address> addresses;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getHx_id() {
		return hx_id;
	}

	public String getHx_password() {
		return hx_password;
	}

	public int getIs_biz() {
		return is_biz;
	}

	public String getBizname() {
		return bizname;
	}

	public String getZx_balance() {
		return zx_balance;
	}

	public String getZs_balance() {
		return zs_balance;
	}

	public ArrayList<Address> getAddresses() {
		return addresses;
	}
}
