/*
 * Pairs a display name with the value it selects. Both are fixed at construction, because the
 * class has no setters.
 */
package com.taldavex.yungou.bean;

/**
 * 滚轮筛选中的一项：显示名与取值
 */
public class WishSearchSelect {
	private String name;
	private String value;

	public WishSearchSelect(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
