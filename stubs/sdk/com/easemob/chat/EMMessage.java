// Stand-in for the EaseMob chat SDK's EMMessage (com.easemob.chat), which no registry serves: a text
// message to a user or a group, with int attributes (the server keeps "red", a red packet's amount).
package com.easemob.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	String from;
	String to;
	private String text;
	private ChatType chatType = ChatType.Chat;
	private final Map<String, Integer> attributes = new HashMap<String, Integer>();

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage m = new EMMessage();
		m.text = text;
		m.to = to;
		return m;
	}

	static EMMessage fromJson(JSONObject o) {
		EMMessage m = createTxtSendMessage(o.optString("text"), o.optString("to"));
		m.from = o.optString("from");
		m.chatType = o.optInt("chattype") == 2 ? ChatType.GroupChat : ChatType.Chat;
		m.attributes.put("red", o.optInt("red"));
		return m;
	}

	public String getFrom() {
		return from;
	}

	/** The receiving user, or the group. */
	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public int getIntAttribute(String name, int defaultValue) {
		Integer v = attributes.get(name);
		return v == null ? defaultValue : v;
	}
}
