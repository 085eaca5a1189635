/*
 * Stores a group's details together with its member list of GroupMemberInfo. Every field is a
 * plain value set and read through accessors, with no check that the members belong to groupid.
 */
package com.taldavex.yungou.bean.hxmob;

import java.util.ArrayList;

/**
 * 群组详情：名称、简介、公告、头像及成员 (含群主)
 */
public class GroupDetailInfo {
	private String groupid;
	private String groupname;
	private String groupdesc;
	private String qungonggao;
	private String imgurl;
	/**
	 * The setter stores the given list itself and the getter returns that same list, so callers
	 * that change it change this object; it is null until set.
	 */
	private ArrayList<GroupMemberInfo> members;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupdesc() {
		return groupdesc;
	}

	public void setGroupdesc(String groupdesc) {
		this.groupdesc = groupdesc;
	}

	public String getQungonggao() {
		return qungonggao;
	}

	public void setQungonggao(String qungonggao) {
		this.qungonggao = qungonggao;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public ArrayList<GroupMemberInfo> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<GroupMemberInfo> members) {
		this.members = members;
	}
}
