/*
 * Stores one older-format latest draw entry. Every field is a string and can only be written,
 * because the class has no getters.
 */
package com.taldavex.yungou.bean;

/**
 * 最新揭晓（旧列表）
 */
public class Latest {
	private String id;
	private String luckNum;
	private String name;
	private String periods;
	private String time;
	private String winner;

	public void setId(String id) {
		this.id = id;
	}

	public void setLuckNum(String luckNum) {
		this.luckNum = luckNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}
}
