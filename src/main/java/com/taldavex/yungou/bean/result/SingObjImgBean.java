/*
 * Wraps one photo address of a helped person in img.
 */
package com.taldavex.yungou.bean.result;

/**
 * 帮扶对象的一张照片
 */
public class SingObjImgBean {
	private String img;// 图片地址

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
