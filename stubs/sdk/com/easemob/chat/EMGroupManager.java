// Stand-in for the EaseMob chat SDK's EMGroupManager (com.easemob.chat), which no registry serves.
// The groups of the logged-in user, applications and members are kept on the server replacement
// (hxchat/groups, group, apply, ...); the user's groups are cached in memory, and the listeners hear
// of changes through EMEvents.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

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
				put(data.optJSONObject(i));
			}
			return new ArrayList<EMGroup>(groups.values());
		}
	}

	/** A group of the user; one not cached yet is fetched. */
	public EMGroup getGroup(String groupId) {
		synchronized (this) {
			if (groups.containsKey(groupId)) {
				return groups.get(groupId);
			}
		}
		return fetchGroup(groupId);
	}

	EMGroup fetchGroup(String groupId) {
		try {
			JSONObject g = EMServer.call("group", "username", EMServer.currentUser(), "groupid", groupId).optJSONObject("data");
			synchronized (this) {
				return put(g);
			}
		} catch (EaseMobException e) {
			return null;
		}
	}

	private EMGroup put(JSONObject g) {
		EMGroup group = new EMGroup(g.optString("groupid"), g.optString("groupname"), g.optString("owner"));
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized void deleteLocalGroup(String groupId) {
		groups.remove(groupId);
	}

	synchronized void clearCache() {
		groups.clear();
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		EMServer.call("exitgroup", "username", EMServer.currentUser(), "groupid", groupId);
		deleteLocalGroup(groupId);
	}

	/** Asks the owner of a public group to let this user in. */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		EMServer.call("apply", "username", EMServer.currentUser(), "groupid", groupId, "reason", reason);
	}

	/** The owner lets the applicant in. */
	public void acceptApplication(String applicant, String groupId) throws EaseMobException {
		EMServer.call("acceptapply", "username", EMServer.currentUser(), "applicant", applicant, "groupid", groupId);
	}

	public void declineApplication(String applicant, String groupId, String reason) throws EaseMobException {
		EMServer.call("declineapply", "username", EMServer.currentUser(), "applicant", applicant, "groupid", groupId,
				"reason", reason);
	}

	/** The owner adds users (hx ids) to his group. */
	public void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		StringBuilder members = new StringBuilder();
		for (String m : newmembers) {
			members.append(members.length() > 0 ? "," : "").append(m);
		}
		EMServer.call("addmembers", "username", EMServer.currentUser(), "groupid", groupId, "members", members.toString());
	}

	/** The owner removes a member from his group. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		EMServer.call("removemember", "username", EMServer.currentUser(), "groupid", groupId, "member", username);
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}
}
