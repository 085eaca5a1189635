package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 还愿墙上的一次还愿
 */
public class WishWallInfoC1 implements Serializable {
	private static final long serialVersionUID = 3741295039936482004L;

	private String uid;
	private String username;
	private String img;
	private String ordertime;
	private int buycount;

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

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}
}
