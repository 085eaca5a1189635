/*
 * One purchase-history row. Its user is typed Winner rather than User, and its count and time are
 * strings, whereas PurchaseHistory keeps an int count and a User.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Winner;

public class PurchaseHistoryBean {
	/**
	 * purchased_time : 夺宝/购买时间
	 * purchased_count : 夺宝号码数量
	 * user : 会员信息
	 */
	private Winner user;
	private String purchased_count;
	private String purchased_time;

	public String getPurchased_count() {
		return purchased_count;
	}

	public void setPurchased_count(String purchased_count) {
		this.purchased_count = purchased_count;
	}

	public String getPurchased_time() {
		return purchased_time;
	}

	public void setPurchased_time(String purchased_time) {
		this.purchased_time = purchased_time;
	}

	public Winner getUser() {
		return user;
	}

	public void setUser(Winner user) {
		this.user = user;
	}
}
