/*
 * Reads the system display density, in pixels per dp: 2.0 means 1 dp is 2 px.
 */
package com.taldavex.yungou.utils;

import android.content.res.Resources;

public class DeviceUtils {

	/** 屏幕密度 */
	public static float getDensityValue() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
