/*
 * Response for the calculation lookup: a Result carrying one CalculationData. That object holds
 * the summary values and a list of Calculation rows, each a purchase number, time, id and buyer
 * name. Every value is a String, so parse values before doing arithmetic.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * <P>描述：计算结果查看接口
提交两个参数即可：商品id，商品期数
 *
 */
public class CalculationResult extends Result {

	private static final long serialVersionUID = -4210302645741779065L;
	private CalculationData data;

	public CalculationData getData() {
		return data;
	}

	public void setData(CalculationData data) {
		this.data = data;
	}

	/**
	 * CalculationData and Calculation are non-static inner classes, so each instance needs an
	 * enclosing CalculationResult; building one by hand takes result.new CalculationData().
	 */
	public class CalculationData {

		/**
		 * sum : 1111111 joined : 23 mod : 23 deadline : 2014-09-06
		 * 00:00:00.000 baseline : 2.0125964E9 end_record : 4 start_record : 1
		 * result : []
		 */
		private String end_record;
		/**
		 * start_record and end_record are strings, 1 and 4 in the sample. Compared as text, "10"
		 * sorts before "4", so parse them first.
		 */
		private String start_record;
		private String deadline;
		private String sum;
		private String joined;
		private String mod;
		/**
		 * baseline arrives in scientific notation in the sample (2.0125964E9), so Integer.parseInt
		 * would throw on it, while Double.parseDouble reads it.
		 */
		private String baseline;
		/**
		 * The sample shows an empty list, and the getter returns the stored reference or null, so
		 * check for both null and empty.
		 */
		private ArrayList<Calculation> result;

		public String getEnd_record() {
			return end_record;
		}

		public void setEnd_record(String end_record) {
			this.end_record = end_record;
		}

		public String getStart_record() {
			return start_record;
		}

		public void setStart_record(String start_record) {
			this.start_record = start_record;
		}

		public String getDeadline() {
			return deadline;
		}

		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}

		public String getSum() {
			return sum;
		}

		public void setSum(String sum) {
			this.sum = sum;
		}

		public String getJoined() {
			return joined;
		}

		public void setJoined(String joined) {
			this.joined = joined;
		}

		public String getMod() {
			return mod;
		}

		public void setMod(String mod) {
			this.mod = mod;
		}

		public String getBaseline() {
			return baseline;
		}

		public void setBaseline(String baseline) {
			this.baseline = baseline;
		}

		public ArrayList<Calculation> getResult() {
			return result;
		}

		public void setResult(ArrayList<Calculation> result) {
			this.result = result;
		}
	}

	/**
	 * purchased_number holds a decimal string such as 18957.981875, so it needs a floating-point
	 * parse.
	 */
	public class Calculation {

		/**
		 * purchased_number : 18957.981875 purchased_time : 2013-07-11 13:31:25
		 * id : 77 purchaser_name : 我要参加
		 */
		private String purchased_number;
		private String purchased_time;
		private String id;
		private String purchaser_name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPurchased_time() {
			return purchased_time;
		}

		public void setPurchased_time(String purchased_time) {
			this.purchased_time = purchased_time;
		}

		public String getPurchased_number() {
			return purchased_number;
		}

		public void setPurchased_number(String purchased_number) {
			this.purchased_number = purchased_number;
		}

		public String getPurchaser_name() {
			return purchaser_name;
		}

		public void setPurchaser_name(String purchaser_name) {
			this.purchaser_name = purchaser_name;
		}
	}
}
