/*
 * Reuses every field of RechargeDetail unchanged for a consumption detail row and adds only its
 * own serialVersionUID.
 */
package com.taldavex.yungou.bean;

import com.taldavex.yungou.bean.result.RechargeDetail;

/**
 * 消费明细一行, 与账单明细同一结构
 */
public class ConsumeDetailBean extends RechargeDetail {
	private static final long serialVersionUID = -2381776005361374470L;
}
