// Stand-in for the EaseMob chat SDK's EaseMobException (com.easemob.exceptions), which no registry serves.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
