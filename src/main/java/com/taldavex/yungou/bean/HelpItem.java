/*
 * Stores one help entry's header and content text exactly as set.
 */
package com.taldavex.yungou.bean;

/**
 * 帮助条目
 */
public class HelpItem {
	private String header;// 标题
	private String content;// 内容

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
