/*
 * Stores a contact as the server returns it, with both uid and hx_id, plus username, avatar and a
 * vip number.
 */
package com.taldavex.yungou.bean.hxmob;

import java.io.Serializable;

/**
 * 环信联系人 (服务器返回的用户信息)
 */
public class HxUserInfo implements Serializable {
	/**
	 * Fixed at 1L, so serialized data stays readable under this version even after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String hx_id;
	private String username;
	private String avatar;
	/**
	 * vip is an int that reads 0 until set; this class attaches no meaning to its values.
	 */
	private int vip;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHx_id() {
		return hx_id;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
}
