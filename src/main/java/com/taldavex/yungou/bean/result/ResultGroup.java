/*
 * Response for creating a group chat: the status and message from Result, plus the new group as an
 * HxGroupInfo in data.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.hxmob.HxGroupInfo;

/**
 * 创建群聊的返回结果：data 为新建的群组
 */
public class ResultGroup extends Result {
	private static final long serialVersionUID = 1L;

	private HxGroupInfo data;

	public HxGroupInfo getData() {
		return data;
	}

	public void setData(HxGroupInfo data) {
		this.data = data;
	}
}
