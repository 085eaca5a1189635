/*
 * Stores one store in a merchant's list: id, name, address, image addresses and a rating.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 商家的一个店铺（商家消费列表的一行）
 */
public class MerchantOrder implements Serializable {
	private String id;
	private String name;
	private String address;
	/** 图片地址，多张以逗号分隔 */
	private String thumbnail;
	/** 综合评分 0-10 */
	private float rating;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * thumbnail and rating have getters but no setters, so only code that writes the fields
	 * directly can fill them.
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	public float getRating() {
		return rating;
	}
}
