/*
 * Wraps a social share controller for one Activity: set the share text first, then open the share
 * panel. Each getInstantce call builds a new wrapper, so the content must be set on the same
 * instance that opens the panel.
 */
package com.taldavex.yungou.utils;

import android.app.Activity;
import android.content.Context;

import com.taldavex.yungou.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享
 */
public class ShareUtils {
	private final Activity activity;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private ShareUtils(Context context) {
		// The context must be an Activity; any other type throws ClassCastException here.
		activity = (Activity) context;
	}

	public static ShareUtils getInstantce(Context context) {
		return new ShareUtils(context);
	}

	/** 配置分享内容 */
	public void configSharingPlatforms() {
		// The share text is the app name followed by a fixed phrase and link.
		mController.setShareContent(activity.getString(R.string.app_name) + " 许愿池 http://www.shop.example");
	}

	/** 打开分享面板 */
	public void openShare() {
		mController.openShare(activity, false);
	}

	public UMSocialService getController() {
		return mController;
	}
}
