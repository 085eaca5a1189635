/*
 * Response for the user's records that are already shared. It holds a list of ShareRecord, each
 * with an id, the posting User, a time, a share title and image addresses.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.User;

import java.util.ArrayList;

/**
 * 我的晒单记录（已晒） 之 返回结果
 */
public class ShareRecordResult extends Result {
	private static final long serialVersionUID = 2106418846219731857L;

	private ArrayList<ShareRecord> data;

	public ArrayList<ShareRecord> getData() {
		return data;
	}

	/** 一条已晒单，image 为逗号分隔的图片地址 */
	public static class ShareRecord {
		private String id;
		private User user;
		private String time;
		private String sd_title;
		private String image;

		public String getId() {
			return id;
		}

		public User getUser() {
			return user;
		}

		public String getTime() {
			return time;
		}

		public String getSd_title() {
			return sd_title;
		}

		/**
		 * This image string is comma-separated, unlike the semicolon-separated image in
		 * ShareDetailResult, so the two need different separators when split.
		 */
		public String getImage() {
			return image;
		}
	}
}
