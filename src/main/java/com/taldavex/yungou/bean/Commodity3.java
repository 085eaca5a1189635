/*
 * Extends Commodity2 with a winning record, the winner and the latest phase number, all plain
 * fields set and read through accessors with no checks, so each stays null until its setter runs.
 */
package com.taldavex.yungou.bean;

/**
 * 商品3
 * <P>描述：在 Commodity2 的基础上增加个人中心获奖纪录
 *
 */
public class Commodity3 extends Commodity2 {

	private static final long serialVersionUID = 7066449591412844818L;

	private Winning winning;
	private Winner winner;

	private String lastest_phase;// 最新期号

	public String getLastest_phase() {
		return lastest_phase;
	}

	public void setLastest_phase(String lastest_phase) {
		this.lastest_phase = lastest_phase;
	}

	public Winning getWinning() {
		return winning;
	}

	public void setWinning(Winning winning) {
		this.winning = winning;
	}

	public Winner getWinner() {
		return winner;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}
}
