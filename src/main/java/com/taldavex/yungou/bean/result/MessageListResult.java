/*
 * Wraps a message-list response: the status and message from Result, plus the list of Message
 * items in data.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Message;

import java.util.ArrayList;

/**
 * 消息列表 之 返回结果
 */
public class MessageListResult extends Result {
	private static final long serialVersionUID = 5276312048727185961L;

	private ArrayList<Message> data;

	public ArrayList<Message> getData() {
		return data;
	}
}
