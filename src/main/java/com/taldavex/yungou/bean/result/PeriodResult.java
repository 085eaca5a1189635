/*
 * Holds a response that lists the periods of an item. Each Period gives an id, a period number and
 * the lastperiod flag, which is 1 for the period now running.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 往期列表（periods_num）
 */
public class PeriodResult extends Result {

	private static final long serialVersionUID = 2871164364750466263L;
	private ArrayList<Period> data;

	public ArrayList<Period> getData() {
		return data;
	}

	/**
	 * lastperiod 为 1 表示正在进行的当前期
	 */
	public class Period {
		private String id;
		private int period;
		private int lastperiod;

		public String getId() {
			return id;
		}

		public int getPeriod() {
			return period;
		}

		public int getLastperiod() {
			return lastperiod;
		}
	}
}
