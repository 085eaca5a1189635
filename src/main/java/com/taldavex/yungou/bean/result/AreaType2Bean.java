/*
 * Groups a name with a list of AreaType3Bean children. In the sample above, the name 全部 heads two
 * children that both carry areacode 101.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaType2Bean implements Serializable {

	/**
	 * name : 全部 area : [{"id":"100101","name":"昌平知春路","createdTime":"2014-06-24
	 * 09:17:28","modifiedTime":"2014-06-24 09:17:28","areatype":"2","areacode":
	 * "101","zcode":"1001"},{"id":"100102"
	 * ,"name":"常营","createdTime":"2014-06-24
	 * 09:17:28","modifiedTime":"2014-06-24
	 * 09:17:28","areatype":"2","areacode":"101","zcode":"1001"}]
	 */

	private String name;
	/**
	 * The list is stored and returned as the same reference, so edits made through getArea change
	 * this bean. It stays null after the no-argument constructor.
	 */
	private ArrayList<AreaType3Bean> area;

	public AreaType2Bean() {
		super();
	}

	public AreaType2Bean(String name, ArrayList<AreaType3Bean> area) {
		super();
		this.name = name;
		this.area = area;
	}

	public ArrayList<AreaType3Bean> getArea() {
		return area;
	}

	public void setArea(ArrayList<AreaType3Bean> area) {
		this.area = area;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
