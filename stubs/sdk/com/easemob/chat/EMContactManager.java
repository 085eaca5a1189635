// Stand-in for the EaseMob chat SDK's EMContactManager (com.easemob.chat), which no registry serves.
// The friends and friend requests of the logged-in user are kept on the server replacement
// (hxchat/contacts, addcontact, delcontact); the listener hears of changes through EMEvents.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	volatile EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/** The hx ids of the friends. */
	public List<String> getContactUserNames() throws EaseMobException {
		JSONArray data = EMServer.call("contacts", "username", EMServer.currentUser()).optJSONArray("data");
		List<String> names = new ArrayList<String>();
		for (int i = 0; data != null && i < data.length(); i++) {
			names.add(data.optString(i));
		}
		return names;
	}

	/** Sends a friend request. */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		EMServer.call("addcontact", "username", EMServer.currentUser(), "to", toAddUsername, "reason", reason);
	}

	/** Ends the friendship both ways. */
	public void deleteContact(String username) throws EaseMobException {
		EMServer.call("delcontact", "username", EMServer.currentUser(), "to", username);
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}
}
