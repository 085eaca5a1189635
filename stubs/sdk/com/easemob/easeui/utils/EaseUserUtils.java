// Stand-in for the easeui kit's EaseUserUtils (com.easemob.easeui.utils), which no registry serves.
package com.easemob.easeui.utils;

import android.content.Context;

public class EaseUserUtils {
	/** The name shown for a chat user: no profile is kept here, so his hx id. */
	public static String getUserName(Context context, String username) {
		return username;
	}
}
