/*
 * One shop category from category_list: an id with its display name, both mutable through setters.
 */
package com.taldavex.yungou.bean.result;

/**
 * 商铺分类（category_list）
 */
public class ShopsTypeBean {
	private String id;
	private String name;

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
}
