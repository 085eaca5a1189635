/*
 * Generic holder that pairs a payload of type T with a string tag and an int position. The two
 * shorter constructors leave position at 0, and any field can be changed later through its setter.
 */
package com.taldavex.yungou.bean;

public class EventBusBean<T> {
	private T objact;
	private String msgtag;

	private int position;

	public EventBusBean() {
		super();
	}

	public EventBusBean(T objact, String msgtag) {
		super();
		this.objact = objact;
		this.msgtag = msgtag;
	}

	public EventBusBean(T objact, String msgtag, int position) {
		super();
		this.objact = objact;
		this.msgtag = msgtag;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public T getObjact() {
		return objact;
	}

	public void setObjact(T objact) {
		this.objact = objact;
	}

	public String getMsgtag() {
		return msgtag;
	}

	public void setMsgtag(String msgtag) {
		this.msgtag = msgtag;
	}

}
