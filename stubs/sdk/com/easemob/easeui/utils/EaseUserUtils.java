// Stand-in for the easeui kit's EaseUserUtils (com.easemob.easeui.utils), which no registry serves.
package com.easemob.easeui.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EaseUserUtils {
	/** Nicknames by hx id, as the chat events name their senders (EMEvents). */
	private static final Map<String, String> names = new ConcurrentHashMap<String, String>();

	/** The name shown for a chat user: his nickname when a chat event named him, else his hx id. */
	public static String getUserName(Context context, String username) {
		String name = username == null ? null : names.get(username);
		return name == null ? username : name;
	}

	public static void setUserName(String username, String nickname) {
		names.put(username, nickname);
	}
}
