// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception), which no registry serves.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
