/*
 * String helpers: an MD5 hex digest, a whitespace check, and a relative-time label for a timestamp
 * or date string.
 */
package com.taldavex.yungou.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	/** 32 位小写十六进制 MD5 */
	public static String getMD5(String str) {
		try {
			// The UTF-8 bytes are hashed. Java always provides both MD5 and UTF-8, so the
			// RuntimeException path is not expected.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps the signed byte to 0-255, so -1 prints as ff and 10 as
				// 0a. The 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 是否包含空白字符 */
	public static boolean isHasEmpty(String str) {
		// The (?s) flag lets . cross line breaks, so a newline anywhere counts: "a b" gives true,
		// "ab" false and null false.
		return str != null && str.matches("(?s).*\\s.*");
	}

	/**
	 * 友好时间：刚刚 / N分钟前 / N小时前 / N天前，更早的显示日期。
	 * 接受 "yyyy-MM-dd HH:mm:ss" 或秒级时间戳，无法解析时原样返回
	 */
	public static String friendly_time1(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			// Nine or ten digits are read as Unix seconds and scaled to milliseconds. Any other
			// string is parsed with the date pattern in the default time zone.
			if (time.matches("\\d{9,10}")) {
				date = new Date(Long.parseLong(time) * 1000);
			} else {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			}
		} catch (Exception e) {
			return time;
		}
		// Minutes are whole and truncated: 150 minutes gives "2小时前", and 2880 minutes gives "2天前".
		// A future time gives a negative value and falls into "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		// From 30 days (43200 minutes) on, only the date is shown.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
