/*
 * Serializable key-value pair of two strings, filled by the two-argument constructor or by
 * setters, with no checks on either value.
 */
package com.taldavex.yungou.bean.hxmob;

import java.io.Serializable;

public class RedBean implements Serializable {

	/**
	 * The capitalised field names differ from the lower-case property names the accessors imply,
	 * so mapping by field and mapping by getter see different keys.
	 */
	private String YuangouRedPacketKey;
	private String YuangouRedPacketValue;

	public RedBean() {
		super();
	}

	public RedBean(String yuangouRedPacketKey, String yuangouRedPacketValue) {
		super();
		YuangouRedPacketKey = yuangouRedPacketKey;
		YuangouRedPacketValue = yuangouRedPacketValue;
	}

	public String getYuangouRedPacketKey() {
		return YuangouRedPacketKey;
	}

	public void setYuangouRedPacketKey(String yuangouRedPacketKey) {
		YuangouRedPacketKey = yuangouRedPacketKey;
	}

	public String getYuangouRedPacketValue() {
		return YuangouRedPacketValue;
	}

	public void setYuangouRedPacketValue(String yuangouRedPacketValue) {
		YuangouRedPacketValue = yuangouRedPacketValue;
	}

}
