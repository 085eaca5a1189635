/*
 * Wraps a recharge-order response. The data field holds the Order, which carries the order number,
 * the amount and the notify URL as strings. All of them are read-only, since Order has no setters.
 */
package com.taldavex.yungou.bean.result;

import java.io.Serializable;

/**
 * 充值下单结果: 订单号与金额, 交给支付渠道付款
 */
public class RechargeResult extends Result {
	private static final long serialVersionUID = -6203359417624418093L;

	private Order data;

	public Order getData() {
		return data;
	}

	/**
	 * Order is static nested, so an Order can exist without an enclosing RechargeResult.
	 */
	public static class Order implements Serializable {
		private static final long serialVersionUID = 4622157209937181560L;

		private String order_no;
		private String money;
		private String notify_url;

		public String getOrder_no() {
			return order_no;
		}

		public String getMoney() {
			return money;
		}

		public String getNotify_url() {
			return notify_url;
		}
	}
}
