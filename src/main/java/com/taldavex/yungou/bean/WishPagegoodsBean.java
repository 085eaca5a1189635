/*
 * Represents one wished-for product on a wish page. Unlike Commodity2, its participation counts
 * are ints, and its date and remark are unparsed strings.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 心愿页上的一件许愿商品
 */
public class WishPagegoodsBean implements Serializable {
	private static final long serialVersionUID = 1731086070274652071L;

	private String wid;// 许愿id
	private String shop_id;// 商品id
	private String title;
	private String thumbnail;
	/**
	 * wishdate is kept as a string; nothing here parses or formats it.
	 */
	private String wishdate;
	private String remark;// 许愿寄语
	private int joined;// 本期已参与人次
	private int total;// 本期总人次
	/**
	 * remaining is not derived from the other counts: with total 100 and joined 40, remaining
	 * stays at whatever was set (0 by default), not 60, unless a caller sets it.
	 */
	private int remaining;
	/**
	 * buycount is independent of joined and total and is not checked against them.
	 */
	private int buycount;// 帮还愿人次

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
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

	public String getWishdate() {
		return wishdate;
	}

	public void setWishdate(String wishdate) {
		this.wishdate = wishdate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
}
