// Stand-in for the EaseMob chat SDK's EMGroup (com.easemob.chat), which no registry serves: a chat
// group as the server replacement lists it.
package com.easemob.chat;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/** The owner's hx id. */
	public String getOwner() {
		return owner;
	}
}
