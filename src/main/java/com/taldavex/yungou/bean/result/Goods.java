/*
 * Serializable goods summary in which every field is a String, including the counts and the phase,
 * so numeric use needs parsing. It is a separate top-level type from the inner Goods of
 * LatestLotteryResult, which types numbers as a list and winner as Object.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

public class Goods implements Serializable {
	/**
	 * id : 51 title : 捉妖记小黄人毛绒公仔 total_needed_count : 1000
	 * thumbnail :
	 * http://img.example/media/images/20141121203105959.jpg
	 * joined_count :: 0 remaining: 1000 numbers : [] winner : [] winning_number
	 * : 0
	 */

	private static final long serialVersionUID = 8458257262683116544L;
	private String id;
	private String title;
	private String thumbnail;
	/**
	 * In the sample, 1000 are needed, 0 have joined and 1000 remain, so remaining equals total
	 * minus joined. Nothing here checks that, since all three are independent strings.
	 */
	private String total_needed_count;
	private String joined_count;
	private String remaining;
	private String numbers;
	private String winner;
	private String winning_number;
	/**
	 * announced_time may be null, as the HattpResult sample shows, so read it with a null check.
	 */
	private String announced_time;
	/**
	 * phase is a String here, while WishPayInfo keeps its phase as an int.
	 */
	private String phase;

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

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

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getWinner() {
		return winner;
	}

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

}
