/*
 * Represents a product either as a list row or as a cart entry. The joined, total and remaining
 * counts are strings, while purnum and fx_payable are ints. GoodListResult.ListGood extends this
 * class, so any field added here also appears on those list items.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 商品（列表行 / 购物车条目）
 */
public class Commodity2 implements Serializable {
	private static final long serialVersionUID = -3425309981245730131L;

	private String id;
	private String title;
	private String phase;// 期号
	private String thumbnail;
	/**
	 * joined, total and remaining are stored independently: remaining is never computed as total
	 * minus joined, so the three only agree if whoever sets them keeps them consistent.
	 */
	private String joined;// 已参与人次
	private String total;// 总需人次
	private String remaining;// 剩余人次
	/**
	 * The string is kept unsplit; callers split it on commas to get the individual image
	 * addresses.
	 */
	private String picarr;// 图片地址，逗号分隔
	/**
	 * purnum reads 0 until set.
	 */
	private int purnum;// 购买数量
	/**
	 * Only the value 0 has a documented meaning; this class does not interpret any other value.
	 */
	private int fx_payable;// 0 为不可用分享币支付

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public String getPicarr() {
		return picarr;
	}

	public void setPicarr(String picarr) {
		this.picarr = picarr;
	}

	public int getPurnum() {
		return purnum;
	}

	public void setPurnum(int purnum) {
		this.purnum = purnum;
	}

	public int getFx_payable() {
		return fx_payable;
	}

	public void setFx_payable(int fx_payable) {
		this.fx_payable = fx_payable;
	}
}
