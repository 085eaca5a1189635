/*
 * Stores one message-center entry with its id, title, time, content and a read flag. The time is
 * kept as an unparsed string.
 */
package com.taldavex.yungou.bean;

/**
 * 消息中心的一条消息
 */
public class Message {
	private String id;
	private String title;
	private String time;
	private String content;
	/**
	 * A boolean field defaults to false, so a new Message counts as unread until setRead(true) is
	 * called.
	 */
	private boolean read;// 是否已读

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
