/*
 * Extends Result with a list of ListGood items. Each item carries every field of Commodity2.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Commodity2;

import java.util.ArrayList;

/**
 * 首页商品列表（category_goodlist）
 */
public class GoodListResult extends Result {

	private static final long serialVersionUID = -1853263101729604452L;
	private ArrayList<ListGood> data;

	public ArrayList<ListGood> getData() {
		return data;
	}

	/**
	 * Adds only a serialVersionUID, so a ListGood is a Commodity2 under its own serialization
	 * version.
	 */
	public static class ListGood extends Commodity2 {
		private static final long serialVersionUID = 6202815542384040519L;
	}
}
