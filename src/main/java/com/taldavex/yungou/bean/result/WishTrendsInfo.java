/*
 * Describes one entry in the wish pool's live feed, and type selects the kind of event. The plain
 * user fields (uid, username, icon, VIP, gender) describe who made the wish, and the from fields
 * describe who fulfilled it. The goods fields name the wished item, along with its remaining
 * count, a wish count, this event's fulfilment count, the time and the wisher's message. isfinish
 * marks whether the wish is complete. It is a plain mutable bean.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 许愿池即时动态：1/3 许愿，2/4 还愿（3/4 为许愿百分百）
 */
public class WishTrendsInfo implements Serializable {
	private static final long serialVersionUID = 201892517097955802L;

	/**
	 * Following the class note, type 1 or 3 is a wish and type 2 or 4 is a fulfilment, with 3 and
	 * 4 in the percent mode. For example, type 4 is a percent-mode fulfilment, so the from fields
	 * name the helper.
	 */
	private int type;
	private String uid;// 许愿人
	private String username;
	private String userIcon;
	/**
	 * userVIP, usergender, fromuserVIP and fromuserGender are int codes stored as given, and they
	 * read 0 when unset.
	 */
	private int userVIP;
	private int usergender;
	private String fromuid;// 还愿人
	private String fromuserName;
	private String fromuserIcon;
	private int fromuserVIP;
	private int fromuserGender;
	/**
	 * wid identifies the wish and goodsID the goods; both are strings stored as given.
	 */
	private String wid;
	private String goodsID;
	private String goodsName;
	private String goodsIcon;
	/**
	 * goodsRemain is a string, while goodsWishingCount and wishingCount are ints, so parse
	 * goodsRemain before comparing it with them.
	 */
	private String goodsRemain;// 剩余人次
	private int goodsWishingCount;
	private int wishingCount;// 本次还愿人次
	private String wishingTime;
	private String userWishingContent;
	/**
	 * Only 0 is documented, and no particular non-zero value is defined here. Test isfinish == 0
	 * for unfinished rather than checking for a specific done value.
	 */
	private int isfinish;// 0 未完成

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUserVIP() {
		return userVIP;
	}

	public void setUserVIP(int userVIP) {
		this.userVIP = userVIP;
	}

	public int getUsergender() {
		return usergender;
	}

	public void setUsergender(int usergender) {
		this.usergender = usergender;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getFromuserName() {
		return fromuserName;
	}

	public void setFromuserName(String fromuserName) {
		this.fromuserName = fromuserName;
	}

	public String getFromuserIcon() {
		return fromuserIcon;
	}

	public void setFromuserIcon(String fromuserIcon) {
		this.fromuserIcon = fromuserIcon;
	}

	public int getFromuserVIP() {
		return fromuserVIP;
	}

	public void setFromuserVIP(int fromuserVIP) {
		this.fromuserVIP = fromuserVIP;
	}

	public int getFromuserGender() {
		return fromuserGender;
	}

	public void setFromuserGender(int fromuserGender) {
		this.fromuserGender = fromuserGender;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getGoodsRemain() {
		return goodsRemain;
	}

	public void setGoodsRemain(String goodsRemain) {
		this.goodsRemain = goodsRemain;
	}

	public int getGoodsWishingCount() {
		return goodsWishingCount;
	}

	public void setGoodsWishingCount(int goodsWishingCount) {
		this.goodsWishingCount = goodsWishingCount;
	}

	public int getWishingCount() {
		return wishingCount;
	}

	public void setWishingCount(int wishingCount) {
		this.wishingCount = wishingCount;
	}

	public String getWishingTime() {
		return wishingTime;
	}

	public void setWishingTime(String wishingTime) {
		this.wishingTime = wishingTime;
	}

	public String getUserWishingContent() {
		return userWishingContent;
	}

	public void setUserWishingContent(String userWishingContent) {
		this.userWishingContent = userWishingContent;
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
}
