/*
 * Adds to Share an image string that has a getter but no setter.
 */
package com.taldavex.yungou.bean;

/**
 * 晒单列表的一项，image 为逗号分隔的图片地址
 */
public class ShareBean extends Share {
	private String image;

	public String getImage() {
		return image;
	}
}
