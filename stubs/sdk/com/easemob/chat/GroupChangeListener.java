// Stand-in for the EaseMob chat SDK's GroupChangeListener (com.easemob.chat), which no registry serves;
// called on the main thread.
package com.easemob.chat;

public interface GroupChangeListener {
	/** The owner (inviter) added this user to the group. */
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	/** Someone applies to join a group this user owns. */
	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);
}
