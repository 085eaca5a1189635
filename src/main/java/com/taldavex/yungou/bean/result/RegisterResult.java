package com.taldavex.yungou.bean.result;

/**
 * 注册结果
 *
 */
public class RegisterResult extends AccountResult {

}
