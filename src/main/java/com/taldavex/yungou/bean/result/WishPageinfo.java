/*
 * Aggregates one user's wish page. It holds the profile (name, avatar, gender, VIP type,
 * signature, birthday, blood type, star sign, height, weight, location, video), the rank and total
 * count, and a photo list. It also holds two goods lists, one for the wish pool and one for the
 * percent mode. Both lists use WishPagegoodsBean, so a single item type serves both. Every field
 * has a plain getter and setter with no checks.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.WishPagegoodsBean;
import com.taldavex.yungou.bean.WishPageimgBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一位用户的心愿页
 */
public class WishPageinfo implements Serializable {
	private static final long serialVersionUID = 2247745340759984714L;

	private String uid;
	private String username;
	private String userimg;
	/**
	 * gender, viptype, blood_type and constellation are int codes that this class stores as given.
	 */
	private int gender;
	private int viptype;
	/**
	 * ordernum and totalcount are ints and default to 0 when unset, which cannot be told apart
	 * from a real 0.
	 */
	private int ordernum;// 名次
	private int totalcount;
	private String signature;
	private String birthday;
	private int blood_type;
	private int constellation;
	/**
	 * height and weight are strings here, not ints, so units and parsing are left to the caller.
	 */
	private String height;
	private String weight;
	private String province;
	private String city;
	private String country;
	private String vediourl;
	/**
	 * Each list is null until set. The setters store the given list reference, so later changes to
	 * that list also show here.
	 */
	private ArrayList<WishPageimgBean> imginfo;
	private ArrayList<WishPagegoodsBean> wishgoods;// 许愿池
	private ArrayList<WishPagegoodsBean> bfbgoods;// 许愿百分百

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

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(int blood_type) {
		this.blood_type = blood_type;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getVediourl() {
		return vediourl;
	}

	public void setVediourl(String vediourl) {
		this.vediourl = vediourl;
	}

	public ArrayList<WishPageimgBean> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<WishPageimgBean> imginfo) {
		this.imginfo = imginfo;
	}

	public ArrayList<WishPagegoodsBean> getWishgoods() {
		return wishgoods;
	}

	public void setWishgoods(ArrayList<WishPagegoodsBean> wishgoods) {
		this.wishgoods = wishgoods;
	}

	public ArrayList<WishPagegoodsBean> getBfbgoods() {
		return bfbgoods;
	}

	public void setBfbgoods(ArrayList<WishPagegoodsBean> bfbgoods) {
		this.bfbgoods = bfbgoods;
	}
}
