/*
 * Describes one member in GroupDetailInfo.members. It carries uid and hx_id as two separate
 * identifiers, plus username, avatar and groupid.
 */
package com.taldavex.yungou.bean.hxmob;

/**
 * 群成员 (群组详情中的一项)
 */
public class GroupMemberInfo {
	private String uid;
	private String hx_id;
	private String username;
	private String avatar;
	/**
	 * Each member repeats the group id, and nothing keeps it equal to the containing
	 * GroupDetailInfo's groupid.
	 */
	private String groupid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHx_id() {
		return hx_id;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
