/*
 * Order-submission request holding a login token, a goods id, a payment-method code and a wish
 * uid, all as strings. The no-argument constructor leaves them null for the setters to fill.
 */
package com.taldavex.yungou.bean;

import java.io.Serializable;

/**
 * 提交订单请求
 * 
 */
public class WishPayRequest implements Serializable {
	private String token;// 登录凭证
	private String goods;// 商品id
	private String pay_method;// 支付方式1:夺宝币支付2:线上支付
	private String wishuid;

	public WishPayRequest() {
		super();
	}

	/**
	 * Arguments go in field order; because all four are String, swapping two of them still
	 * compiles.
	 */
	public WishPayRequest(String token, String goods, String pay_method, String wishuid) {
		super();
		this.token = token;
		this.goods = goods;
		this.pay_method = pay_method;
		this.wishuid = wishuid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getWishuid() {
		return wishuid;
	}

	public void setWishuid(String wishuid) {
		this.wishuid = wishuid;
	}

}
