/*
 * Stores a city name and its Area districts.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 城市及其区县
 */
public class City {
	private String name;
	private ArrayList<Area> area;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Area> getArea() {
		return area;
	}

	/**
	 * The list passed in is stored as is, not copied, and area stays null until it is set.
	 */
	public void setArea(ArrayList<Area> area) {
		this.area = area;
	}
}
