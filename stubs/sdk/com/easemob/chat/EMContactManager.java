// Stand-in for the EaseMob chat SDK's EMContactManager (com.easemob.chat), which no registry serves.
// The friends of the logged-in user are kept on the server replacement (hxchat/contacts).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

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
}
