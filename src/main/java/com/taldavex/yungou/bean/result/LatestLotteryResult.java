/*
 * Result whose data is a list of Lottery rows. Each row holds a purchase count, a purchase time
 * and an inner Goods. That Goods describes the item, its participation counts, its participation
 * numbers as Numbers entries and its winner. All scalar values are strings.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>描述：最新揭晓参与人
提交两个参数即可：商品id，页码
 *
 */
public class LatestLotteryResult extends Result {

	private static final long serialVersionUID = -4926982115937948144L;
	private ArrayList<Lottery> data;

	public ArrayList<Lottery> getData() {
		return data;
	}

	public void setData(ArrayList<Lottery> data) {
		this.data = data;
	}

	/**
	 * 揭晓商品
	 *
	 */
	public class Lottery {

		/**
		 * purchased_count : 198 purchased_time : 2014-09-04 12:10:20.000 goods
		 * : {"id":"8","title":"【预售商品】苹果（APPLE）iPhone6","total_needed_count"
		 * :"375"
		 * ,"thumbnail":"http://img.example/static/media/
		 * images/timg-6.jpg","joined_count":"4","remaining":"371","numbers":[],
		 * "winner":[],"winning_number":""}
		 */
		private String purchased_count;
		private String purchased_time;
		/**
		 * Inside this file the inner Goods class shadows the top-level Goods of the same package,
		 * so this field is LatestLotteryResult.Goods.
		 */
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

	/**
	 * Inner and non-static, so each instance needs an enclosing LatestLotteryResult. winner is
	 * kept as Object, so either a string or a list can sit in it.
	 */
	public class Goods {

		/**
		 * id : 8 title : 【预售商品】苹果（APPLE）iPhone6 total_needed_count : 375 thumbnail
		 * :
		 * http://img.example/static/media/images/timg-6.jpg
		 * joined_count : 20 remaining : 371 numbers : [] winner : []
		 * winning_number : 456
		 */
		private String id;
		private String title;
		private String thumbnail;
		private String total_needed_count;
		private String joined_count;
		private String remaining;
		/**
		 * Each Numbers entry wraps one number string, such as e413 from the sample.
		 */
		private ArrayList<Numbers> numbers;
		/**
		 * The nickname, or an empty list when there is none, as in the sample above.
		 */
		private Object winner;
		private String winning_number;
		private String announced_time;
		private String phase;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getTotal_needed_count() {
			return total_needed_count;
		}

		public void setTotal_needed_count(String total_needed_count) {
			this.total_needed_count = total_needed_count;
		}

		public String getJoined_count() {
			return joined_count;
		}

		public void setJoined_count(String joined_count) {
			this.joined_count = joined_count;
		}

		public String getRemaining() {
			return remaining;
		}

		public void setRemaining(String remaining) {
			this.remaining = remaining;
		}

		public ArrayList<Numbers> getNumbers() {
			return numbers;
		}

		public void setNumbers(ArrayList<Numbers> numbers) {
			this.numbers = numbers;
		}

		/**
		 * Returns "" when winner holds any List, the empty-array case, and otherwise casts to
		 * String, e.g. "abc" returns "abc". A null winner returns null because null is no List,
		 * and a value of any other type makes the cast throw ClassCastException.
		 */
		public String getWinner() {
			return winner instanceof List ? "" : (String) winner;
		}

		/**
		 * The setter accepts only a String, so a List can get into winner only through a path that
		 * writes the field directly.
		 */
		public void setWinner(String winner) {
			this.winner = winner;
		}

		public String getWinning_number() {
			return winning_number;
		}

		public void setWinning_number(String winning_number) {
			this.winning_number = winning_number;
		}

		public String getAnnounced_time() {
			return announced_time;
		}

		public void setAnnounced_time(String announced_time) {
			this.announced_time = announced_time;
		}

		public String getPhase() {
			return phase;
		}

		public void setPhase(String phase) {
			this.phase = phase;
		}
	}

	/**
	 * 参与号码
	 *
	 */
	public class Numbers {

		/**
		 * number : e413
		 */
		private String number;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

	}
}
