package com.taldavex.yungou.bean;

/**
 * 唱响还愿支付信息（与愿望支付同样的字段）
 */
public class SingPayInfo extends WishPayInfo {
}
