/*
 * Describes one proposed goods in the wished-goods ranking. It holds the id, title, remark and
 * image, the proposer's id, name, icon, gender and VIP type, the like count, the target count and
 * the like state. isfinish carries the like state as an int, while praise is a boolean kept on the
 * client side.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 期待商品
 */
public class WishGoodsrankInfo implements Serializable {
	private static final long serialVersionUID = 631077017094108065L;

	private String pid;
	private String title;
	private String remark;
	private String productimgurl;
	private String uid;// 提议人
	private String username;
	private String userIcon;
	/**
	 * usergender and viptype are int codes stored as given; they are not mapped to labels here.
	 */
	private int usergender;
	private int viptype;
	private int tuinum;// 点赞数
	private int totalnum;// 目标数
	/**
	 * isfinish and praise are separate fields, and setting one leaves the other unchanged. Code
	 * that toggles a like must update both to keep them in step.
	 */
	private int isfinish;// 1 当前用户已点赞
	private boolean praise;// 本地：是否已点赞

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getProductimgurl() {
		return productimgurl;
	}

	public void setProductimgurl(String productimgurl) {
		this.productimgurl = productimgurl;
	}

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

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUsergender() {
		return usergender;
	}

	public void setUsergender(int usergender) {
		this.usergender = usergender;
	}

	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	public int getTuinum() {
		return tuinum;
	}

	public void setTuinum(int tuinum) {
		this.tuinum = tuinum;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}
}
