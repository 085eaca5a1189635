/*
 * Holds one province by name with its list of City entries. Both fields are read and set through
 * plain accessors that do no checks.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class Province {
	private String name;
	private ArrayList<City> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<City> getCity() {
		return city;
	}

	public void setCity(ArrayList<City> city) {
		this.city = city;
	}
}
