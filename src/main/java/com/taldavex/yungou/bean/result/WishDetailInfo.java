/*
 * Describes one wish in detail. It holds the wisher's profile (id, name, image, gender, VIP type,
 * birthday, blood type, star sign), the wish date and message, and the wished goods with its id,
 * title, thumbnail and counters. The counters are ints, so an unset one reads as 0, not null. It
 * is a plain mutable bean with a setter for each field and no checks between fields.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 许愿详情
 */
public class WishDetailInfo implements Serializable {
	private static final long serialVersionUID = 1847949786407966024L;

	private String uid;
	private String username;
	private String img;
	/**
	 * gender, viptype, blood_type and constellation are stored as int codes and are not mapped to
	 * labels here.
	 */
	private int gender;
	private int viptype;
	private String birthday;
	private int blood_type;
	private int constellation;
	/**
	 * wishdate and birthday are kept as strings; no date parsing or format check happens in this
	 * class.
	 */
	private String wishdate;
	private String xuyuanjiyu;// 许愿寄语
	private String shop_id;
	private String title;
	private String thumbnail;
	/**
	 * joined, total and remaining are stored independently. Nothing here keeps joined + remaining
	 * equal to total, so calling the setter on one does not update the others.
	 */
	private int joined;
	private int total;
	private int remaining;
	private int buycount;
	private int totalbuycount;// 百分百已购人次
	private int peoplecount;// 百分百帮还愿人数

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(int blood_type) {
		this.blood_type = blood_type;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getWishdate() {
		return wishdate;
	}

	public void setWishdate(String wishdate) {
		this.wishdate = wishdate;
	}

	public String getXuyuanjiyu() {
		return xuyuanjiyu;
	}

	public void setXuyuanjiyu(String xuyuanjiyu) {
		this.xuyuanjiyu = xuyuanjiyu;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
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

	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public int getTotalbuycount() {
		return totalbuycount;
	}

	public void setTotalbuycount(int totalbuycount) {
		this.totalbuycount = totalbuycount;
	}

	public int getPeoplecount() {
		return peoplecount;
	}

	public void setPeoplecount(int peoplecount) {
		this.peoplecount = peoplecount;
	}
}
