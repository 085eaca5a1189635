/*
 * Extends Result with a list of comments on a shared post. Each Commbean has an id, content, time
 * and User.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.User;

import java.util.ArrayList;

/**
 * 晒单评论列表 之 返回结果
 */
public class CommResult extends Result {
	private static final long serialVersionUID = -3305734962386622520L;

	private ArrayList<Commbean> data;

	public ArrayList<Commbean> getData() {
		return data;
	}

	/** 一条评论 */
	public static class Commbean {
		private String id;
		private String content;
		private String time;
		private User user;

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}

		public User getUser() {
			return user;
		}
	}
}
