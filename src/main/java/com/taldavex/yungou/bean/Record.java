/*
 * Stores one row of a merchant's consumption or payment record. Price, status and time are kept as
 * strings, so nothing here parses amounts or times.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 商家消费/收款记录一行
 */
public class Record implements Serializable {
	/**
	 * ConsumptionRecordResult.Record extends this class and declares its own serialVersionUID, so
	 * the two stay versioned separately.
	 */
	private static final long serialVersionUID = 2902675546113869384L;

	private String id;
	private String name;
	private String price;
	private String user;
	/**
	 * status is an uninterpreted string; this class defines no set of allowed values.
	 */
	private String status;
	private String time;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
