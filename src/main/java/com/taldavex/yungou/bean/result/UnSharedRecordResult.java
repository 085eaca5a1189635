/*
 * Response for prizes the user has won but not yet shared. It holds a list of UnSharedRecord, each
 * with a record id, goods id, period, goods name, image, winning code and draw time. All values
 * are strings with only getters.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 我的晒单记录（未晒：已获得、尚未晒单的商品） 之 返回结果
 */
public class UnSharedRecordResult extends Result {
	private static final long serialVersionUID = -7413379563190728226L;

	private ArrayList<UnSharedRecord> data;

	public ArrayList<UnSharedRecord> getData() {
		return data;
	}

	/** 一件未晒单的获得商品 */
	public static class UnSharedRecord {
		private String id;
		private String goodsid;
		private String phase;// 期数
		private String goodsname;
		private String image;
		private String winner_number;// 幸运购码
		private String time;// 开奖时间

		public String getId() {
			return id;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public String getPhase() {
			return phase;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public String getImage() {
			return image;
		}

		public String getWinner_number() {
			return winner_number;
		}

		public String getTime() {
			return time;
		}
	}
}
