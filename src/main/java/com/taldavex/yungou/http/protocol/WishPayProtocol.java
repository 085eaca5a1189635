/*
 * Pays for wish goods. pay builds token, goods, pay_method and wishuid pairs and posts them. The
 * target path is chosen by the static WishPayActivity.paytype, so that shared field must be set
 * before pay is called.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WishPayProtocol extends BaseProtocol<Result>{

	public WishPayProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public Result pay(String token, WishPayInfo payinfo, String method) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// Goods is "id:count"; an ID of 7 with purnum 2 gives "7:2".
		params.add(new BasicNameValuePair("goods", String.valueOf(payinfo.getGoodsID()) + ":" + payinfo.getPurnum()));
		params.add(new BasicNameValuePair("pay_method", method));
		params.add(new BasicNameValuePair("wishuid", payinfo.getUid()));
		// A paytype of 1 posts to wish_myshop_pay. Any other value, including the int default 0,
		// posts to shop_pay.
		return WishPayActivity.paytype == 1 ? postLoad(
				"/?api/information/wish_myshop_pay", params) : postLoad(
				"/?api/information/shop_pay", params);
	}

	@Override
	protected Result parseFromJson(String json) {
		Result result = null;
		try {
			result = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
