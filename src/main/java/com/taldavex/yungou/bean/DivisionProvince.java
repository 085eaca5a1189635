/*
 * Stores a province name and its city names. The city list starts empty, so callers can add to it
 * directly.
 */
package com.taldavex.yungou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其下属城市（province_data.xml 中的一个 province 节点）
 */
public class DivisionProvince {
	public String name;
	public List<String> cityList = new ArrayList<String>();
}
