/*
 * Stores one home-page carousel slide: an image address, a link, a type string and an int typeid,
 * all kept exactly as set.
 */
package com.taldavex.yungou.bean;

/**
 * 首页轮播图
 */
public class Carousel {
	private String image_url;
	private String link;
	private String type;
	/**
	 * As an int, typeid reads 0 until it is set.
	 */
	private int typeid;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
}
