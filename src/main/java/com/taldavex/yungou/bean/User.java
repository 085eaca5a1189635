/*
 * Stores a user's username, nickname and avatar; Share and CommResult.Commbean refer to it.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 3529834406219617431L;

	private String username;
	private String nickname;
	private String avatar;// 头像

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * avatar has no setter, so only code that writes the field directly fills it.
	 */
	public String getAvatar() {
		return avatar;
	}
}
