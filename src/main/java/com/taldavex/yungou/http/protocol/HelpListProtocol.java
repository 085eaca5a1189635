/*
 * Declares a HelpItem protocol whose getKey returns null and whose parseFromJson returns null for
 * any input.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.HelpItem;

/**
 * 帮助列表信息
 * 
 */
public class HelpListProtocol extends BaseProtocol<HelpItem> {

	public HelpListProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {

		return null;
	}

	@Override
	protected HelpItem parseFromJson(String json) {
		return null;
	}
}
