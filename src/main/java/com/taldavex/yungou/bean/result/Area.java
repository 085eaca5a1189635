/*
 * Stores the name of one district, the element type of City.area.
 */
package com.taldavex.yungou.bean.result;

/**
 * 区县
 */
public class Area {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
