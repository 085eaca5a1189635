/*
 * Result whose data is a list of Commodity2 items, the base type that Commodity3 extends with its
 * winning fields.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Commodity2;

import java.util.ArrayList;

/**
 * 描述：首页商品列表
 *
 */
public class ListResult extends Result {

	private static final long serialVersionUID = 480885856871389325L;
	private ArrayList<Commodity2> data;

	public ArrayList<Commodity2> getData() {
		return data;
	}

	public void setData(ArrayList<Commodity2> data) {
		this.data = data;
	}
}
