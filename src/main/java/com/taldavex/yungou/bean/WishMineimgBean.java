/*
 * Represents one image in a personal album. Its type field tells a local file path apart from an
 * uploaded address.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 个人相册中的一张图片
 */
public class WishMineimgBean implements Serializable {
	private static final long serialVersionUID = 2710923618408335117L;

	private String img;// 图片地址，type 为 2 时是本地路径
	private int type;// 2 为尚未上传的本地图片
	private String imgname;

	/**
	 * The no-argument constructor leaves type at 0, which is not 2, so the image is not treated as
	 * a local, unuploaded one.
	 */
	public WishMineimgBean() {
	}

	/**
	 * Sets all three fields in one step, for example when adding a picked local file with type 2.
	 */
	public WishMineimgBean(String img, int type, String imgname) {
		this.img = img;
		this.type = type;
		this.imgname = imgname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}
}
