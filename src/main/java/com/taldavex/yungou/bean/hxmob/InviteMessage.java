/*
 * Stores one locally kept friend request or group notification. Whether the record concerns a
 * group or a friend depends on groupId, and its state is one InviteMesageStatus value. Every field
 * is read and written through plain accessors.
 */
package com.taldavex.yungou.bean.hxmob;

import java.io.Serializable;

/**
 * 好友申请与群组通知 (保存在本地)
 */
public class InviteMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum InviteMesageStatus {
		/** 收到邀请 (好友申请 / 被拉入群) */
		BEINVITEED,
		/** 收到入群申请 */
		BEAPPLYED,
		/** 我已同意 */
		AGREED,
		/** 我已拒绝 */
		REFUSED,
		/** 对方已同意 */
		BEAGREED,
		/** 对方已拒绝 */
		BEREFUSED,
		/** 被移出群组 */
		EXITED,
		/** 群组已解散 */
		EXIT
	}

	/**
	 * id is an int that reads 0 until set.
	 */
	private int id;
	private String from;// 发送者环信id
	private String fromname;
	/**
	 * fromname and fromname1 are stored independently of each other and are not checked.
	 */
	private String fromname1;
	private String reason;
	private String groupId;// 为空时是好友申请
	private String groupName;
	/**
	 * status is null until set, so readers must handle a record with no state yet.
	 */
	private InviteMesageStatus status;
	/**
	 * read defaults to false, so a new record starts out unread.
	 */
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getFromname1() {
		return fromname1;
	}

	public void setFromname1(String fromname1) {
		this.fromname1 = fromname1;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
