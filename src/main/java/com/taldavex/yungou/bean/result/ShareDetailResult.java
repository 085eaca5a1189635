/*
 * Models a share-detail response. The data field holds one ShareDetail with a title, time, text,
 * image list and comment count, plus the sharing user and the shared goods. ShareUser adds an id
 * to User, and ShareGoods gives the goods title and how many times the sharer joined that period.
 * All the nested types are read-only, having only getters.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.User;

/**
 * 晒单详情 之 返回结果
 */
public class ShareDetailResult extends Result {
	private static final long serialVersionUID = 6929000419513330385L;

	private ShareDetail data;

	public ShareDetail getData() {
		return data;
	}

	/** 晒单详情，image 为分号分隔的图片地址，sd_ping 为评论数 */
	public static class ShareDetail {
		private String title;
		private String time;
		private String text;
		private String image;
		private String sd_ping;
		private ShareUser user;
		private ShareGoods goods;

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}

		public String getText() {
			return text;
		}

		/**
		 * Returns the raw semicolon-separated string; it is not split into single addresses here.
		 */
		public String getImage() {
			return image;
		}

		public String getSd_ping() {
			return sd_ping;
		}

		public ShareUser getUser() {
			return user;
		}

		public ShareGoods getGoods() {
			return goods;
		}
	}

	/** 晒单人 */
	public static class ShareUser extends User {
		private static final long serialVersionUID = -2230311813545420367L;

		private String id;

		public String getId() {
			return id;
		}
	}

	/** 晒单商品：名称及晒单人在该期的参与人次 */
	public static class ShareGoods {
		private String title;
		private int joined;

		public String getTitle() {
			return title;
		}

		public int getJoined() {
			return joined;
		}
	}
}
