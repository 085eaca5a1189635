/*
 * Stores one product of an older list format, keeping every count as a string except shopNumber.
 */
package com.taldavex.yungou.bean;

/**
 * 商品（旧列表）
 */
public class Commodity {
	/**
	 * Only id has a getter; every other field is written through setters and read by no method in
	 * this class.
	 */
	private String id;
	private String url;
	private String name;
	/**
	 * The involved, total and remaining counts are strings, so no numeric parsing or range check
	 * happens here.
	 */
	private String involvedNum;
	private String times;
	private String totalNum;
	private String remainNum;
	private String periods;
	private int shopNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInvolvedNum(String involvedNum) {
		this.involvedNum = involvedNum;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public void setRemainNum(String remainNum) {
		this.remainNum = remainNum;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public void setShopNumber(int shopNumber) {
		this.shopNumber = shopNumber;
	}
}
