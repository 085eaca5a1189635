// Stand-in for the EaseMob chat SDK's EMGroupManager (com.easemob.chat), which no registry serves.
// The groups of the logged-in user come from the server replacement (hxchat/groups) and are cached
// in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The cache is in memory; there is nothing to load locally. */
	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		JSONArray data = EMServer.call("groups", "username", EMServer.currentUser()).optJSONArray("data");
		synchronized (this) {
			groups.clear();
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject g = data.optJSONObject(i);
				groups.put(g.optString("groupid"), new EMGroup(g.optString("groupid"), g.optString("groupname"), g.optString("owner")));
			}
			return new ArrayList<EMGroup>(groups.values());
		}
	}
}
