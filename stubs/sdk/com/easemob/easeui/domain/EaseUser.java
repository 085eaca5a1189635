// Stand-in for the easeui kit's EaseUser (com.easemob.easeui.domain), which no registry serves: a
// chat contact with its display nick and the section letter of the contact list.
package com.easemob.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String initialLetter;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}
