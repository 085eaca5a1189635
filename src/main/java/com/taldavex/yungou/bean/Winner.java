/*
 * Stores an id, nickname and avatar that are read-only, because the class has no setters.
 */
package com.taldavex.yungou.bean;

/**
 * 中奖者 / 购买者
 */
public class Winner {
	private String id;
	private String nickname;
	private String avatar;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
