/*
 * Result whose data is a single Commodity3, so a detail response also carries the winning, winner
 * and latest-phase fields.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Commodity3;

public class DetailResult extends Result {

	private static final long serialVersionUID = -8183746973034709183L;
	private Commodity3 data;

	public Commodity3 getData() {
		return data;
	}

	public void setData(Commodity3 data) {
		this.data = data;
	}

}
