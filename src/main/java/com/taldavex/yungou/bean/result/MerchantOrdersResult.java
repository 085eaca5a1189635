/*
 * Result whose data is a list of MerchantOrder entries. The list is null until setData is called,
 * so check for null before iterating.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.MerchantOrder;

import java.util.ArrayList;

/**
 * <P>描述：商家获取自己的商品列表接口返回结果
 *
 */
public class MerchantOrdersResult extends Result {

	private static final long serialVersionUID = -3839193615742786229L;
	private ArrayList<MerchantOrder> data;

	public ArrayList<MerchantOrder> getData() {
		return data;
	}

	public void setData(ArrayList<MerchantOrder> data) {
		this.data = data;
	}

}
