/*
 * Numbers longer than two digits keep all their digits: 123, 5 and ":" give "123:05".
 */
package com.taldavex.yungou.utils;

public class DateUtil {

	/** 两个数各补足两位后用 sep 连接，如 fillZero(6, 6, "-") = "06-06" */
	public static String fillZero(int a, int b, String sep) {
		return String.format("%02d%s%02d", a, sep, b);
	}
}
