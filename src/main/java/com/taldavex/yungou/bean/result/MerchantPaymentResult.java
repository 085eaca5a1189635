package com.taldavex.yungou.bean.result;

/**
 * <P>描述：商家支付接口返回的结果
 *
 */
public class MerchantPaymentResult {
}
