/*
 * Describes one bill line, either a recharge or a spending, as an id plus a time and an amount.
 * All three are kept as strings, so any numeric or date handling is left to the caller.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 账单明细一行 (充值或消费): 时间与金额
 */
public class RechargeDetail implements Serializable {
	private static final long serialVersionUID = 6140934413512238154L;

	private String id;
	private String time;
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
