// Stand-in for the easeui kit's EaseGroupRemoveListener (com.easemob.easeui.ui), which no registry
// serves: a group listener that only hears of removal and dissolution.
package com.easemob.easeui.ui;

import com.easemob.chat.GroupChangeListener;

public abstract class EaseGroupRemoveListener implements GroupChangeListener {
	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {
	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
	}
}
