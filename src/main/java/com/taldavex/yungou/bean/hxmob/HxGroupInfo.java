/*
 * Stores a group as the server returns it: id, name, owner and image address, serializable so it
 * can be passed or stored whole.
 */
package com.taldavex.yungou.bean.hxmob;

import java.io.Serializable;

/**
 * 环信群组 (服务器返回的群信息)
 */
public class HxGroupInfo implements Serializable {
	/**
	 * Fixed at 1L, so any change to the fields keeps the same serialization version.
	 */
	private static final long serialVersionUID = 1L;

	private String groupid;
	private String groupname;
	/**
	 * owner is a plain string; nothing here links it to HxUserInfo.
	 */
	private String owner;
	private String imgurl;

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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
