// Stand-in for the WeChat Open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
// serves. There is no WeChat app here, so registering always reports failure.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
