/*
 * Describes one person helped in the current round: user id, name, age, wish, long introduction,
 * avatar and a photo list of SingObjImgBean. It is a plain mutable bean whose setters store the
 * given references without checks.
 */
package com.taldavex.yungou.bean.result;

import java.util.ArrayList;

/**
 * 唱响本期帮扶对象
 */
public class SingObjBean {
	private String id;// 用户id
	private String name;
	private String nianling;// 年龄
	private String hopedesc;// 心愿
	private String longdesc;// 介绍
	private String imgurl;// 头像
	/**
	 * Each entry wraps a single image address. The field is null until set, so check it before
	 * iterating.
	 */
	private ArrayList<SingObjImgBean> imginfo;// 照片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNianling() {
		return nianling;
	}

	public void setNianling(String nianling) {
		this.nianling = nianling;
	}

	public String getHopedesc() {
		return hopedesc;
	}

	public void setHopedesc(String hopedesc) {
		this.hopedesc = hopedesc;
	}

	public String getLongdesc() {
		return longdesc;
	}

	public void setLongdesc(String longdesc) {
		this.longdesc = longdesc;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public ArrayList<SingObjImgBean> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<SingObjImgBean> imginfo) {
		this.imginfo = imginfo;
	}
}
