/*
 * Describes one wisher in the wish-pool ranking or in search results. It holds the user id, name,
 * avatar, gender, VIP type, rank, the count of fulfilments made for them, and the wished goods as
 * a nested Shopinfo. Shopinfo holds the goods id and wish id, title, thumbnail, participation
 * counters, fulfilment count, wish date and wish message. Both types are plain mutable beans with
 * no checks.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 许愿池排行榜/搜索中的一位许愿人
 */
public class WishRankInfo implements Serializable {
	private static final long serialVersionUID = 890593325140621521L;

	private String uid;
	private String username;
	private String img;// 头像
	private int gender;// 0 男，其他 女
	/**
	 * viptype is documented as 1..5, but the setter accepts any int, and a field that was never
	 * set reads as 0.
	 */
	private int viptype;// 1..5
	private int ordernum;// 名次
	private int totalcount;// 被还愿人次
	private Shopinfo shopinfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public Shopinfo getShopinfo() {
		return shopinfo;
	}

	public void setShopinfo(Shopinfo shopinfo) {
		this.shopinfo = shopinfo;
	}

	/**
	 * 许愿的商品
	 */
	public static class Shopinfo implements Serializable {
		/**
		 * This is a fixed id of 1. Changing it makes Shopinfo data serialized earlier fail to load
		 * with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;

		private String id;// 商品id
		private String wid;// 许愿id
		private String title;
		private String thumbnail;
		/**
		 * joined, total and remaining are independent ints; setting one does not adjust the
		 * others.
		 */
		private int joined;
		private int total;
		private int remaining;
		private int buycount;// 帮还愿人次
		private String wishdate;
		private String remark;// 许愿寄语

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getWid() {
			return wid;
		}

		public void setWid(String wid) {
			this.wid = wid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public int getJoined() {
			return joined;
		}

		public void setJoined(int joined) {
			this.joined = joined;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getRemaining() {
			return remaining;
		}

		public void setRemaining(int remaining) {
			this.remaining = remaining;
		}

		public int getBuycount() {
			return buycount;
		}

		public void setBuycount(int buycount) {
			this.buycount = buycount;
		}

		public String getWishdate() {
			return wishdate;
		}

		public void setWishdate(String wishdate) {
			this.wishdate = wishdate;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
