/*
 * Stores an address while it is being edited: the region is one provinces string rather than
 * separate fields, with phone, street, name, id and a default flag beside it.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 编辑中的收货地址；provinces 为“省,市,区”
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 4409731513275610231L;

	private String id;
	private String phone;
	/**
	 * Nothing here splits or checks the comma-separated parts, so a caller needing province, city
	 * or district alone must split the string itself.
	 */
	private String provinces;
	private String street;
	private String name;
	private boolean status;// 是否默认地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvinces() {
		return provinces;
	}

	public void setProvinces(String provinces) {
		this.provinces = provinces;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
