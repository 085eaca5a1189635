// Stand-in for the EaseMob chat SDK's EMContactListener (com.easemob.chat), which no registry serves;
// called on the main thread.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);

	/** A friend request from username; reason as the requester gave it. */
	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
