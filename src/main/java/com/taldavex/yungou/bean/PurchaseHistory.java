/*
 * Serializable record of one purchase: how many numbers were bought, when, and the member who
 * bought them. The count is an int and reads 0 until set, while the time and the user stay null.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

public class PurchaseHistory implements Serializable {
	/**
	 * purchased_time : 夺宝/购买时间
	 * purchased_count : 夺宝号码数量
	 * user : 会员信息
	 */

	private static final long serialVersionUID = 8253379084804336493L;
	private int purchased_count;
	private String purchased_time;
	/**
	 * Serializing this object also serializes the User it holds, so User must be serializable for
	 * that to succeed.
	 */
	private User user;// 会员信息

	public int getPurchased_count() {
		return purchased_count;
	}

	public void setPurchased_count(int purchased_count) {
		this.purchased_count = purchased_count;
	}

	public String getPurchased_time() {
		return purchased_time;
	}

	public void setPurchased_time(String purchased_time) {
		this.purchased_time = purchased_time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
