/*
 * Stores one shared post: its id, the posting User, the time and the text. ShareBean extends it
 * with an image string.
 */
package com.taldavex.yungou.bean;

/**
 * 一条晒单：晒单人、时间、内容
 */
public class Share {
	private String id;
	/**
	 * The setter stores the given User reference, so later changes to that object show through
	 * this Share.
	 */
	private User user;
	private String time;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
