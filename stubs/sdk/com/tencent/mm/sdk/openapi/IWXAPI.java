// Stand-in for the WeChat Open SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry serves.
// Only the member the app calls (AppRegister: registerApp).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app id with WeChat; the stand-in has no WeChat to talk to. */
	boolean registerApp(String appId);
}
