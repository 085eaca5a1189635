/*
 * Stores one shipping address as separate province, city, country and detail strings, plus contact
 * fields, a token and a default flag. No field is checked or derived, so each getter returns
 * exactly what its setter last stored, including null.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization compatible when fields change; changing
	 * this value makes previously serialized Address objects unreadable.
	 */
	private static final long serialVersionUID = 8830254174513265029L;

	private String id;
	/**
	 * The token is stored next to the address data, but nothing in the class reads or checks it.
	 */
	private String token;
	private String province;
	private String city;
	private String country;
	private String detail;
	private String name;
	private String mobile;
	private String postcode;
	private boolean defaulted;// 是否默认地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public boolean isDefaulted() {
		return defaulted;
	}

	public void setDefaulted(boolean defaulted) {
		this.defaulted = defaulted;
	}
}
