// Part of the stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves: while a
// user is logged in, a worker fetches his pending events from the server replacement (hxchat/events)
// and hands them to the contact, group and message listeners on the main thread. The nickname an
// event gives its sender is kept for EaseUserUtils.getUserName.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

class EMEvents {
	private static int session;

	/** Starts fetching for the logged-in user; an earlier fetcher stops. */
	static synchronized void start() {
		final int mine = ++session;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String user;
				while (mine == session && (user = EMChatManager.getInstance().getCurrentUser()) != null) {
					try {
						JSONArray data = EMServer.call("events", "username", user).optJSONArray("data");
						for (int i = 0; data != null && i < data.length(); i++) {
							handle(user, data.optJSONObject(i));
						}
					} catch (EaseMobException e) {
						// the server is not up yet: try again
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "EMEvents");
		t.setDaemon(true);
		t.start();
	}

	private static void handle(final String user, JSONObject e) {
		final String type = e.optString("type");
		final String from = e.optString("from");
		final String gid = e.optString("groupid");
		final String gname = e.optString("groupname");
		final String reason = e.isNull("reason") ? "" : e.optString("reason");
		final EMMessage message = "message".equals(type) ? EMMessage.fromJson(e.optJSONObject("message")) : null;
		if (!e.isNull("name")) {
			EaseUserUtils.setUserName(from, e.optString("name"));
		}
		if ("applyaccepted".equals(type) || "groupinvited".equals(type)) {
			EMGroupManager.getInstance().fetchGroup(gid);
		} else if ("removed".equals(type) || "destroyed".equals(type)) {
			EMGroupManager.getInstance().deleteLocalGroup(gid);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!user.equals(EMChatManager.getInstance().getCurrentUser())) {
					return; // logged out meanwhile
				}
				EMContactListener c = EMContactManager.getInstance().listener;
				if (message != null) {
					for (EMMessageListener l : EMChatManager.getInstance().messageListeners) {
						l.onMessageReceived(message);
					}
				} else if (c != null && "invited".equals(type)) {
					c.onContactInvited(from, reason);
				} else if (c != null && "agreed".equals(type)) {
					c.onContactAgreed(from);
				} else if (c != null && "refused".equals(type)) {
					c.onContactRefused(from);
				} else if (c != null && "added".equals(type)) {
					c.onContactAdded(Collections.singletonList(from));
				} else if (c != null && "deleted".equals(type)) {
					c.onContactDeleted(Collections.singletonList(from));
				}
				for (GroupChangeListener l : EMGroupManager.getInstance().listeners) {
					if ("groupinvited".equals(type)) {
						l.onInvitationReceived(gid, gname, from, reason);
					} else if ("applied".equals(type)) {
						l.onApplicationReceived(gid, gname, from, reason);
					} else if ("applyaccepted".equals(type)) {
						l.onApplicationAccept(gid, gname, from);
					} else if ("applydeclined".equals(type)) {
						l.onApplicationDeclined(gid, gname, from, reason);
					} else if ("removed".equals(type)) {
						l.onUserRemoved(gid, gname);
					} else if ("destroyed".equals(type)) {
						l.onGroupDestroy(gid, gname);
					}
				}
			}
		});
	}
}
