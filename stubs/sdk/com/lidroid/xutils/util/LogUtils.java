// Stand-in for xUtils' LogUtils (com.lidroid.xutils.util), which no registry serves: verbose log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void v(String msg) {
		Log.v("xUtils", msg);
	}
}
