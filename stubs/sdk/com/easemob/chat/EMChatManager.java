// Stand-in for the EaseMob chat SDK's EMChatManager (com.easemob.chat), which no registry serves.
// login checks the chat account on the server replacement (hxchat/login) and calls back on a worker
// thread; the logged-in hx id is kept in the app's storage (in memory before EMChat.init).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String KEY_USER = "current_user";
	private String currentUser;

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

	private SharedPreferences prefs() {
		Context context = EMChat.getInstance().getContext();
		return context == null ? null : context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}
}
