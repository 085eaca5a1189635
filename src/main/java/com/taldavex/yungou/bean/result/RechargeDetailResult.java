/*
 * Result whose data is a list of RechargeDetail entries, stored and returned by the same reference
 * without copying.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 充值纪录
 *
 */
public class RechargeDetailResult extends Result {

	private static final long serialVersionUID = 3529484243454297206L;
	private ArrayList<RechargeDetail> data;

	public ArrayList<RechargeDetail> getData() {
		return data;
	}

	public void setData(ArrayList<RechargeDetail> data) {
		this.data = data;
	}

}
