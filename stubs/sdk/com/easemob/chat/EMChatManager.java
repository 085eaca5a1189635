// Stand-in for the EaseMob chat SDK's EMChatManager (com.easemob.chat), which no registry serves.
// login checks the chat account on the server replacement (hxchat/login) and calls back on a worker
// thread; the logged-in hx id is kept in the app's storage (in memory before EMChat.init). Friend
// requests are answered and messages sent and read on the server (blocking calls); received
// messages reach the listeners through EMEvents.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String KEY_USER = "current_user";
	private String currentUser;
	final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMServer.call("login", "username", username, "password", password);
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
					return;
				}
				setCurrentUser(username);
				EMEvents.start();
				callback.onSuccess();
			}
		}).start();
	}

	/** The logged-in hx id, or null. */
	public synchronized String getCurrentUser() {
		SharedPreferences prefs = prefs();
		return prefs == null ? currentUser : prefs.getString(KEY_USER, null);
	}

	synchronized void setCurrentUser(String username) {
		SharedPreferences prefs = prefs();
		if (prefs == null) {
			currentUser = username;
		} else {
			prefs.edit().putString(KEY_USER, username).commit();
		}
	}

	/** Conversations live on the server; there is nothing to load locally. */
	public void loadAllConversations() {
	}

	/** There are no push notices here (the server shows users by their app nickname): true when logged in. */
	public boolean updateCurrentUserNick(String nick) {
		return getCurrentUser() != null;
	}

	/** Ends the session (the events stop) and calls back on a worker thread; with no push service here, unbindToken changes nothing. */
	public void logout(boolean unbindToken, final EMCallBack callback) {
		setCurrentUser(null);
		EMGroupManager.getInstance().clearCache();
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		}).start();
	}

	/** Accepts the friend request of from: both become friends. */
	public void acceptInvitation(String from) throws EaseMobException {
		EMServer.call("accept", "username", EMServer.currentUser(), "from", from);
	}

	public void refuseInvitation(String from) throws EaseMobException {
		EMServer.call("refuse", "username", EMServer.currentUser(), "from", from);
	}

	/** Hides the messages so far of the conversation with id (a user or a group) from this user. */
	public boolean clearConversation(final String id) {
		final String user = getCurrentUser();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMServer.call("clear", "username", user, "with", id);
				} catch (EaseMobException e) {
					EMLog.d("EMChatManager", "clear " + id + ": " + e.getMessage());
				}
			}
		}).start();
		return user != null;
	}

	/** Sends the message from the logged-in user. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		message.from = EMServer.currentUser();
		EMServer.call("send", "username", message.from, "to", message.to, "chattype",
				message.getChatType() == EMMessage.ChatType.GroupChat ? "2" : "1", "text", message.getText(),
				"red", String.valueOf(message.getIntAttribute("red", 0)));
	}

	/** The conversation with id (a user, or a group when group is true), oldest first. */
	public List<EMMessage> loadMessages(String id, boolean group) throws EaseMobException {
		JSONArray data = EMServer.call("messages", "username", EMServer.currentUser(), "with", id, "chattype",
				group ? "2" : "1").optJSONArray("data");
		List<EMMessage> list = new ArrayList<EMMessage>();
		for (int i = 0; data != null && i < data.length(); i++) {
			list.add(EMMessage.fromJson(data.optJSONObject(i)));
		}
		return list;
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	private SharedPreferences prefs() {
		Context context = EMChat.getInstance().getContext();
		return context == null ? null : context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}
}
