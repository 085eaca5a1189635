package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * A district of the area tree (JSON key name).
 */
public class AreaType3Bean implements Serializable {

	private String name;

	public AreaType3Bean() {
		super();
	}

	public AreaType3Bean(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
