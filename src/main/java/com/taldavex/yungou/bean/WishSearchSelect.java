package com.taldavex.yungou.bean;

/**
 * 滚轮选择项：显示的名称和提交的值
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
