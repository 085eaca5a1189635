/*
 * Describes one contestant: entry id, user id, name, avatar, gender, age, job, the amount raised
 * this round and the progress-bar total. Every value is a String, so the numeric ones must be
 * parsed before use.
 */
package com.taldavex.yungou.bean.result;

/**
 * 唱响选手
 */
public class SingMemberBean {
	private String id;// 参赛id
	private String uid;// 用户id
	private String name;
	private String imgurl;// 头像
	private String gender;// 性别
	private String nianling;// 年龄
	private String zhiye;// 职业
	/**
	 * nowcount and totalcount are strings. Parse them before comparing, since string order puts
	 * "9" after "10".
	 */
	private String nowcount;// 本场公益筹集
	private String totalcount;// 进度条总数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNianling() {
		return nianling;
	}

	public void setNianling(String nianling) {
		this.nianling = nianling;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getNowcount() {
		return nowcount;
	}

	public void setNowcount(String nowcount) {
		this.nowcount = nowcount;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
}
