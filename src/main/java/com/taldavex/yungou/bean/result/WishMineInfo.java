/*
 * Holds a user's own wish profile. It covers name, avatar, gender, birthday, signature, height and
 * weight, location down to county level, video address, blood type, star sign and a photo album of
 * WishMineimgBean. It is a plain mutable bean whose setters store values as given, without range
 * checks.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.WishMineimgBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人愿望资料
 */
public class WishMineInfo implements Serializable {
	private static final long serialVersionUID = -6180356249418753312L;

	private String uid;
	private String username;
	private String userimg;// 头像
	/**
	 * Only 0 means male, so any other value, including an unexpected one such as 7, reads as
	 * female.
	 */
	private int gender;// 0 男，其他 女
	private String birthday;
	private String signature;// 个性签名
	/**
	 * height and weight are strings. An empty or non-numeric value throws NumberFormatException if
	 * passed to Integer.parseInt.
	 */
	private String height;// 身高 CM
	private String weight;// 体重 KG
	private String province;
	private String city;
	private String country;// 区县
	private String vediourl;// 视频地址
	/**
	 * setBlood_type and setConstellation accept any int. Values outside 0..3 and 0..11 are stored
	 * unchanged, so callers that index arrays with them must check the range first.
	 */
	private int blood_type;// 血型 0..3
	private int constellation;// 星座 0..11
	private ArrayList<WishMineimgBean> imginfo;// 相册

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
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

	public ArrayList<WishMineimgBean> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<WishMineimgBean> imginfo) {
		this.imginfo = imginfo;
	}
}
