package com.taldavex.yungou.engin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.easemob.easeui.utils.EaseUserUtils;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.hxmob.InviteMessage;
import com.taldavex.yungou.bean.hxmob.InviteMessage.InviteMesageStatus;
import com.taldavex.yungou.utils.hxmob.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 环信 SDK 的封装 (单例)：好友与群组事件存为验证消息，并发本地广播
 * action_contact_changed / action_group_changed
 */
public class HxMobHelper {
	private static HxMobHelper instance;
	private boolean listenerRegistered;
	private final List<DataSyncListener> syncContactListeners = new CopyOnWriteArrayList<DataSyncListener>();

	/** 联系人同步完成的回调 */
	public interface DataSyncListener {
		void onSyncComplete(boolean success);
	}

	public static synchronized HxMobHelper getInstance() {
		if (instance == null) {
			instance = new HxMobHelper();
		}
		return instance;
	}

	/** 应用启动时调用 */
	public void init(Context context) {
		PreferenceManager.init(context);
		EMChat.getInstance().init(context);
	}

	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	/** 退出环信，并清除内存中的联系人与群组 */
	public void logout(boolean unbindToken, final EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				HxMobModel model = HxMobModel.getInstance(context());
				model.saveContactList(null);
				model.saveContactMap(null);
				model.saveGroups(null);
				callback.onSuccess();
			}

			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public boolean isContactsSyncedWithServer() {
		return HxMobModel.getInstance(context()).isContactSynced();
	}

	public boolean isGroupsSyncedWithServer() {
		return HxMobModel.getInstance(context()).isGroupsSynced();
	}

	public void addSyncContactListener(DataSyncListener listener) {
		syncContactListeners.add(listener);
	}

	public void removeSyncContactListener(DataSyncListener listener) {
		syncContactListeners.remove(listener);
	}

	/**
	 * 注册联系人与群组变化的监听 (重复调用只注册一次)。
	 */
	public synchronized void registerGroupAndContactListener() {
		if (listenerRegistered) {
			return;
		}
		listenerRegistered = true;
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				HxMobModel.getInstance(context()).delInvites(username);
				saveInvite(username, null, null, reason, InviteMesageStatus.BEINVITEED, true);
			}

			@Override
			public void onContactAgreed(String username) {
				saveInvite(username, null, null, null, InviteMesageStatus.BEAGREED, true);
			}

			@Override
			public void onContactRefused(String username) {
				saveInvite(username, null, null, null, InviteMesageStatus.BEREFUSED, true);
			}

			@Override
			public void onContactAdded(List<String> usernames) {
				contactChanged();
			}

			@Override
			public void onContactDeleted(List<String> usernames) {
				contactChanged();
			}
		});
		EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {
			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
				saveInvite(inviter, groupId, groupName, reason, InviteMesageStatus.BEINVITEED, false);
			}

			@Override
			public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
				saveInvite(applyer, groupId, groupName, reason, InviteMesageStatus.BEAPPLYED, false);
			}

			@Override
			public void onApplicationAccept(String groupId, String groupName, String accepter) {
				saveInvite(accepter, groupId, groupName, "同意您加入群组：" + groupName, InviteMesageStatus.BEAGREED, false);
			}

			@Override
			public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
				saveInvite(decliner, groupId, groupName, "拒绝您加入群组：" + groupName, InviteMesageStatus.BEREFUSED, false);
			}

			@Override
			public void onUserRemoved(String groupId, String groupName) {
				saveInvite(null, groupId, groupName, null, InviteMesageStatus.EXITED, false);
			}

			@Override
			public void onGroupDestroy(String groupId, String groupName) {
				saveInvite(null, groupId, groupName, null, InviteMesageStatus.EXIT, false);
			}
		});
	}

	/** 存一条验证消息；reason 为 "昵称:理由" 时拆开 */
	private void saveInvite(String from, String groupId, String groupName, String reason, InviteMesageStatus status,
			boolean contact) {
		HxMobModel model = HxMobModel.getInstance(context());
		InviteMessage msg = new InviteMessage();
		int id = 0;
		ArrayList<InviteMessage> invites = model.getInvites();
		for (int i = 0; invites != null && i < invites.size(); i++) {
			id = Math.max(id, invites.get(i).getId());
		}
		msg.setId(id + 1);
		msg.setFrom(from == null ? "" : from);
		msg.setFromname1(from);
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setStatus(status);
		int colon = reason == null ? -1 : reason.indexOf(':');
		msg.setFromname(colon > 0 ? reason.substring(0, colon) : nick(from));
		msg.setReason(colon > 0 ? reason.substring(colon + 1) : reason);
		model.saveInvites(msg);
		if (contact) {
			contactChanged();
		} else {
			LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("action_group_changed"));
		}
	}

	/** 联系人中的昵称，没有则为聊天事件带来的昵称 */
	private String nick(String hxid) {
		ArrayList<HxUserInfo> list = HxMobModel.getInstance(context()).getMyContactList();
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getHx_id().equals(hxid)) {
				return list.get(i).getUsername();
			}
		}
		return EaseUserUtils.getUserName(context(), hxid);
	}

	private void contactChanged() {
		LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("action_contact_changed"));
		for (DataSyncListener l : syncContactListeners) {
			l.onSyncComplete(true);
		}
	}

	private Context context() {
		return AppApplication.getApplication();
	}
}
