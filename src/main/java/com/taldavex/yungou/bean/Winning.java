/*
 * Holds one winning record as four strings: purchase count, purchase time, winning time and
 * winning number.
 */
package com.taldavex.yungou.bean;

public class Winning {

	/**
	 * The count is a String here, unlike the int count in PurchaseHistory, so parse it before
	 * doing arithmetic.
	 */
	private String purchased_count;
	private String purchased_time;
	private String winning_time;
	private String winning_number;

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

	public String getWinning_time() {
		return winning_time;
	}

	public void setWinning_time(String winning_time) {
		this.winning_time = winning_time;
	}

	public String getWinning_number() {
		return winning_number;
	}

	public void setWinning_number(String winning_number) {
		this.winning_number = winning_number;
	}

	/**
	 * Prints the four fields in declaration order, and a field never set prints as null, e.g.
	 * "Winning [purchased_count=null, ...]".
	 */
	@Override
	public String toString() {
		return "Winning [purchased_count=" + purchased_count + ", purchased_time="
				+ purchased_time + ", winning_time=" + winning_time + ", winning_number="
				+ winning_number + "]";
	}

}
