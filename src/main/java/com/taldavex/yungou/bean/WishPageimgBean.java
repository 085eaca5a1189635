/*
 * Wraps one image address from a wish-page album in a serializable object with a single img field.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 心愿页相册中的一张图片
 */
public class WishPageimgBean implements Serializable {
	private static final long serialVersionUID = 1708223226054272307L;

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
