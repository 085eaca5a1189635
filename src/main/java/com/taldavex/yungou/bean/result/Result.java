/*
 * Base for the response wrappers here: an int status, where 1 means success, plus a message text.
 * Subclasses add a typed data field.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 接口返回结果基类：status 为 1 表示成功
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 4205374021965581317L;

	private int status;
	private String message;

	/**
	 * Returns the raw int, not a boolean, despite the is prefix, so success is checked as
	 * isStatus() == 1.
	 */
	public int isStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
