/*
 * Result whose data is a list of HattpBean rows. Each row pairs a purchase count and a purchase
 * time with a nested Goods summary of the top-level Goods type from this package.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * <P>描述：hattp接口
提交两个参数即可：用户id，用户密码
 *
 */
public class HattpResult extends Result {

	private static final long serialVersionUID = 5538719911402664229L;
	private ArrayList<HattpBean> data;

	public ArrayList<HattpBean> getData() {
		return data;
	}

	public void setData(ArrayList<HattpBean> data) {
		this.data = data;
	}

	/**
	 * HattpBean is a non-static inner class, so a new instance needs an enclosing HattpResult,
	 * e.g. result.new HattpBean().
	 */
	public class HattpBean {

		/**
		 * purchased_count : 5 purchased_time : 2014-10-16 09:57:27 goods :
		 * {"id":"58","title":"捉妖记小黄人毛绒公仔大号布娃娃","total_needed_count":"100",
		 * "thumbnail":
		 * "http://img.example/media/images/20141211185737677.jpg"
		 * ,"joined_count":"0","remaining":"100","numbers":[],"winner":[],
		 * "winning_number":"","announced_time":null}
		 */
		private String purchased_count;
		private String purchased_time;
		private Goods goods;

		public String getPurchased_count() {
			return purchased_count;
		}

		public void setPurchased_count(String purchased_count) {
			this.purchased_count = purchased_count;
		}

		public String getPurchased_time() {
			return purchased_time;
		}

		public void setPurchased_time(String purchased_time) {
			this.purchased_time = purchased_time;
		}

		public Goods getGoods() {
			return goods;
		}

		public void setGoods(Goods goods) {
			this.goods = goods;
		}

	}

}
