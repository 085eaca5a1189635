/*
 * Extends Result with a list of completed periods. Each item is a read-only Latest whose fields
 * are all strings.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 最新开奖列表（lastment）
 */
public class LatestResult extends Result {

	private static final long serialVersionUID = 4712066502395236715L;
	private ArrayList<Latest> data;

	public ArrayList<Latest> getData() {
		return data;
	}

	/**
	 * 已满员的一期：end_time 为揭晓时间（yyyy-MM-dd HH:mm:ss），username 为获奖者
	 */
	public class Latest {
		private String id;
		private String period;
		private String img;
		private String title;
		/**
		 * end_time stays a String, so CustomDateTypeAdapter, which handles Date values, does not
		 * apply to it; callers parse it themselves.
		 */
		private String end_time;
		private String username;

		public String getId() {
			return id;
		}

		public String getPeriod() {
			return period;
		}

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getUsername() {
			return username;
		}
	}
}
