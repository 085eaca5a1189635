/*
 * Serializable pair of a conversation icon and a conversation name, set through the two-argument
 * constructor or through setters.
 */
package com.taldavex.yungou.bean.hxmob;

import java.io.Serializable;

public class HxConversation implements Serializable {

	/**
	 * The fields start with capitals, so any tool that maps by field name sees the keys ConverIcon
	 * and ConverName.
	 */
	private String ConverIcon;
	private String ConverName;

	public HxConversation() {
		super();
	}

	public HxConversation(String converIcon, String converName) {
		super();
		ConverIcon = converIcon;
		ConverName = converName;
	}

	public String getConverIcon() {
		return ConverIcon;
	}

	public void setConverIcon(String converIcon) {
		ConverIcon = converIcon;
	}

	public String getConverName() {
		return ConverName;
	}

	public void setConverName(String converName) {
		ConverName = converName;
	}

}
