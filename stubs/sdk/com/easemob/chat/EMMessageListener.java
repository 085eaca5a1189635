// Stand-in for the EaseMob chat SDK's message listener (com.easemob.chat), which no registry serves:
// called on the main thread for each message another user sends to this user or to a group of his.
package com.easemob.chat;

public interface EMMessageListener {
	void onMessageReceived(EMMessage message);
}
