/*
 * Delegates to CommonUtils.close, which ignores null and prints close errors instead of throwing
 * them.
 */
package com.taldavex.yungou.utils;

import java.io.Closeable;

public class IOUtils {

	public static void close(Closeable c) {
		CommonUtils.close(c);
	}
}
