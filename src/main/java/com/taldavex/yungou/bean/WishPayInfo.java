package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * Groups the requester, the giver and one goods item's progress into a single serializable value.
 * Every field is read and written through its own accessor with no validation. The ints default to
 * 0 and the strings to null until set.
 */
public class WishPayInfo implements Serializable {

	/**
	 * uid : 请求夺宝的人
	 * wid : 表示赠送亲友的人
	 * goodsID : 商品Id
	 * purnum : 购买的数量 人次
	 * peoplecount: 购买商品单价示，如果peoplecount = 5;且purnum为10,则实际支付金额为50
	 * username: 请求夺宝的人姓名
	 * userIcon:请求夺宝的人头像
	 * gender : 性别
	 * userVip : 是否VIP
	 * title : 商品标题
	 * thumbnail : 商品缩略图
	 * remaining : 剩余多少人次
	 * joined : 参与多少人次
	 * total : 一共多少人次
	 * phase : 第几期
	 */

	private String uid;

	private String wid;
	private String goodsID;

	private int purnum;
	private int buycount;
	/**
	 * No method here multiplies purnum by peoplecount, so the amount to pay is never stored and
	 * each caller derives it from these two ints.
	 */
	private int peoplecount;

	private String username;
	private String userIcon;
	/**
	 * gender and userVip are plain ints and this class gives no mapping for their values, so their
	 * meaning is set by the code that fills them.
	 */
	private int gender;
	private int userVip;

	private String title;
	private String thumbnail;
	/**
	 * remaining, joined and total are stored independently and nothing here checks that remaining
	 * plus joined equals total, so update all three together.
	 */
	private int remaining;
	private int joined;
	private int total;
	private int phase;

	public int getPeoplecount() {
		return peoplecount;
	}

	public void setPeoplecount(int peoplecount) {
		this.peoplecount = peoplecount;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public int getPurnum() {
		return purnum;
	}

	public void setPurnum(int purnum) {
		this.purnum = purnum;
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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getUserVip() {
		return userVip;
	}

	public void setUserVip(int userVip) {
		this.userVip = userVip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

}
