package com.taldavex.yungou.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province of the area tree: name and its cities (JSON keys name, city).
 */
public class AreaType1Bean implements Serializable {

	private String name;
	private ArrayList<AreaType2Bean> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<AreaType2Bean> getCity() {
		return city;
	}

	public void setCity(ArrayList<AreaType2Bean> city) {
		this.city = city;
	}
}
