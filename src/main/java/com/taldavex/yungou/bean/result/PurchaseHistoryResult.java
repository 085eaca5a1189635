/*
 * Result whose data is a list of PurchaseHistoryBean rows, not of the Serializable PurchaseHistory
 * type in the bean package.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 兑换消费纪录
 *
 */
public class PurchaseHistoryResult extends Result {

	private static final long serialVersionUID = -3235316837613134219L;
	private ArrayList<PurchaseHistoryBean> data;

	public ArrayList<PurchaseHistoryBean> getData() {
		return data;
	}

	public void setData(ArrayList<PurchaseHistoryBean> data) {
		this.data = data;
	}

}
