// Stand-in for the Umeng social SDK's single-sign-on handler (no registry serves the SDK): the
// stand-in signs in to no platform, so there is never a result to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
