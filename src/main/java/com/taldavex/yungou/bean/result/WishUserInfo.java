/*
 * Describes one wisher on the home page's male or female ranking: id, nickname, thumbnail,
 * fulfilment count and VIP type, all mutable through setters.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 首页男神/女神榜中的一位许愿人
 */
public class WishUserInfo implements Serializable {
	private static final long serialVersionUID = 139705169952734572L;

	private String id;
	private String nickname;
	private String thumbnail;
	/**
	 * This is an int that reads 0 when never set, so an unset count and a real zero look the same.
	 */
	private int redemption_count;
	private int viptype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getRedemption_count() {
		return redemption_count;
	}

	public void setRedemption_count(int redemption_count) {
		this.redemption_count = redemption_count;
	}

	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}
}
