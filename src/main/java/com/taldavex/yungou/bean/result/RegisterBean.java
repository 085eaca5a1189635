/*
 * Extends LoginBean with one more string field, which stays null unless its setter is called.
 */
package com.taldavex.yungou.bean.result;

public class RegisterBean extends LoginBean {

	private String invitation_code; // 发送者邀请码。选填

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

}
